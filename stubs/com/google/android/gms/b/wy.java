package com.google.android.gms.b;

import android.os.Bundle;

/**
 * Stands for the obfuscated client connection helper com.google.android.gms.b.wy that wx
 * forwards its callbacks to. Plain stand-in: the callbacks do nothing.
 */
public class wy {

    public void a(int cause) {
    }

    public void a(Bundle connectionHint) {
    }

    public void a(com.google.android.gms.common.a_2 result,
                  com.google.android.gms.common.api.a_2<?> api, int clientId) {
    }
}
