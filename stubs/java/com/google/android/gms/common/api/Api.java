// Stand-in for Play services' com.google.android.gms.common.api.Api and its nested client/key/builder types:
// only the members this project calls.
package com.google.android.gms.common.api;

import android.content.Intent;

public final class Api<O> {
    private final zzc<?> clientKey;

    public Api(zzc<?> clientKey) {
        this.clientKey = clientKey;
    }

    /** getClientKey */
    public zzc<?> b() {
        return clientKey;
    }

    /** Any API client. */
    public interface zzb {
    }

    /** A connectable client. */
    public interface zze extends zzb {
        /** requiresSignIn */
        boolean d();

        /** getSignInIntent */
        Intent e();
    }

    /** The key of a client type (identity equality). */
    public static final class zzc<C extends zzb> {
    }

    /** A client builder. */
    public abstract static class zza<T, O> {
    }
}
