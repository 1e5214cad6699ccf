// Stand-in for Play services' per-API connection handler (com.google.android.gms.internal.zzaag): the API it serves.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Api;

public class zzaag {
    public final Api<?> a;

    public zzaag(Api<?> api) {
        this.a = api;
    }
}
