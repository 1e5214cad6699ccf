// Stand-in for Play services' measurement service locator (com.google.android.gms.internal.zzaue): the app context,
// a wall clock, the logger, a worker thread (never the main looper), the network state and the reaction to a network
// change. Only the members this project calls.
package com.google.android.gms.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class zzaue {
    public final Context a;
    public final Clock h = new Clock();
    private final zzatx logger = new zzatx();
    private final Worker worker = new Worker();
    private final Network network = new Network();
    /** Network changes reacted to (each one would trigger an upload). */
    public volatile int networkChanges;

    public zzaue(Context context) {
        this.a = context;
    }

    /** checkInitialized */
    public void a() {
    }

    /** logger */
    public zzatx e() {
        return logger;
    }

    /** worker */
    public Worker f() {
        return worker;
    }

    /** network monitor */
    public Network k() {
        return network;
    }

    /** reacts to a network change */
    public void u() {
        networkChanges++;
    }

    public static final class Clock {
        /** currentTimeMillis */
        public long a() {
            return System.currentTimeMillis();
        }
    }

    public static final class Worker {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "measurement-worker");
            t.setDaemon(true);
            return t;
        });

        /** checkOnWorkerThread (not asserted here) */
        public void e() {
        }

        /** runs the task on the worker thread */
        public void a(Runnable task) {
            executor.execute(task);
        }
    }

    public final class Network {
        /** isNetworkConnected */
        public boolean x() {
            ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
