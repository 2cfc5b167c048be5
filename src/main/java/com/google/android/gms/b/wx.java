package com.google.android.gms.b;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Forwards connection callbacks to the attached wy helper. The failure callback also passes on
 * this client and its id.
 */
public class wx
        implements com.google.android.gms.common.api.c.b, com.google.android.gms.common.api.c.c_2 {
    public final com.google.android.gms.common.api.a_2<?> a;
    private final int b;
    private wy c_3;

    public wx(com.google.android.gms.common.api.a_2<?> apiClient, int clientId) {
        this.a = apiClient;
        this.b = clientId;
    }

    /**
     * Every callback runs this before touching c_3, so a(wy) must be called before the client
     * connects.
     */
    private void a() {
        com.google.android.gms.common.internal.c.a(this.c_3, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
    }

    @Override
    public void a(int cause) {
        this.a();
        this.c_3.a(cause);
    }

    @Override
    public void a(@Nullable Bundle connectionHint) {
        this.a();
        this.c_3.a(connectionHint);
    }

    public void a(wy helper) {
        this.c_3 = helper;
    }

    @Override
    public void a(@NonNull com.google.android.gms.common.a_2 result) {
        this.a();
        this.c_3.a(result, this.a, this.b);
    }
}
