// Stand-in for Play services' single-group connection manager (com.google.android.gms.internal.zzaav): it keeps what it
// is given and records the calls; its connection state and failure priority are fields the owner (or a test) sets.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.zze;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public class zzaav {
    public final Map<Api.zzc<?>, Api.zze> clients;
    public final zzg settings;
    public final Map<Api<?>, Boolean> flags;
    public final ArrayList<zzaag> handlers;
    public final zzabc.zza callbacks;
    public final List<zzaad.zza<?, ?>> calls = new ArrayList<>();
    /** Failure priority: the lower value wins when both groups fail. */
    public int l;
    public boolean connecting;
    public boolean connected;
    public int suspendCause = -1;

    public zzaav(Context context, zzaat broker, Lock lock, Looper looper, zze availability,
                 Map<Api.zzc<?>, Api.zze> clients, zzg settings, Map<Api<?>, Boolean> flags,
                 Api.zza<? extends zzbai, zzbaj> builder, ArrayList<zzaag> handlers, zzabc.zza callbacks) {
        this.clients = clients;
        this.settings = settings;
        this.flags = flags;
        this.handlers = handlers;
        this.callbacks = callbacks;
    }

    /** enqueue an API call */
    public <A extends Api.zzb, T extends zzaad.zza<? extends Result, A>> T a(T call) {
        calls.add(call);
        return call;
    }

    /** connect */
    public void a() {
        connecting = true;
    }

    /** suspend, with the cause */
    public void a(int cause) {
        suspendCause = cause;
        connected = false;
    }

    /** dump */
    public void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append("clients=").println(clients.size());
        writer.append(prefix).append("connected=").println(connected);
    }

    /** disconnect */
    public void b() {
        connecting = false;
        connected = false;
    }

    /** isConnected */
    public boolean c() {
        return connected;
    }

    /** maybeSignOut */
    public void d() {
    }
}
