package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stands for the obfuscated GoogleApiClient (com.google.android.gms.common.api.c) with its
 * callback interfaces: b is ConnectionCallbacks (a(int) suspended, a(Bundle) connected), c_2 is
 * OnConnectionFailedListener (a(ConnectionResult)). Plain stand-in: nothing ever connects.
 */
public abstract class c {

    public interface b {

        void a(int cause);

        void a(Bundle connectionHint);
    }

    public interface c_2 {

        void a(com.google.android.gms.common.a_2 result);
    }
}
