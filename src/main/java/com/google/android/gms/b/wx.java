package com.google.android.gms.b;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.zzl;
import com.google.android.gms.common.internal.zzx;

/**
 * Forwards connection callbacks to the attached zzl helper. The failure callback also passes on
 * this client and its id.
 */
public class wx
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public final Api<?> api;
    private final int clientId;
    private zzl helper;

    public wx(Api<?> api, int clientId) {
        this.api = api;
        this.clientId = clientId;
    }

    /**
     * Every callback runs this before touching helper, so setHelper must be called before the
     * client connects.
     */
    private void checkHelperAttached() {
        zzx.zzb(this.helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        this.checkHelperAttached();
        this.helper.onConnectionSuspended(cause);
    }

    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        this.checkHelperAttached();
        this.helper.onConnected(connectionHint);
    }

    public void setHelper(zzl helper) {
        this.helper = helper;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        this.checkHelperAttached();
        this.helper.zza(result, this.api, this.clientId);
    }
}
