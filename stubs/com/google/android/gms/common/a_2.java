package com.google.android.gms.common;

/**
 * Stands for the obfuscated ConnectionResult (com.google.android.gms.common.a). Plain stand-in.
 */
public final class a_2 {
}
