// Stand-in for Play services' API call holder (com.google.android.gms.internal.zzaad.zza): the key of the API the
// call is for, and the failure status set on it.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class zzaad {
    private zzaad() {
    }

    public abstract static class zza<R extends Result, A extends Api.zzb> {
        /** The key of the client the call is for. */
        public final Api.zzc<A> a;
        /** The status the call failed with, or null. */
        public Status failure;

        public zza(Api.zzc<A> clientKey) {
            this.a = clientKey;
        }

        /** setFailedResult */
        public final void b(Status status) {
            this.failure = status;
        }
    }
}
