package com.google.android.gms.common.api;

/**
 * Stands for the obfuscated Api&lt;O&gt; (com.google.android.gms.common.api.a). Plain stand-in.
 */
public final class a_2<O> {
}
