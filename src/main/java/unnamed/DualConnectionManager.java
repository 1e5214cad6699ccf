/*
 * Splits a set of API clients into two zzaav clients, a secondary one for clients whose d()
 * returns true and a primary one for the rest, and presents them to callers as a single zzabc.
 * create() partitions the clients, their flags and their handlers; the constructor builds both
 * zzaav clients plus a key-to-client map that a(T) uses to route each call. Outcomes come back
 * through PrimaryCallbacks and SecondaryCallbacks, which record primaryResult and secondaryResult
 * under the shared lock and, once both sides are settled, report one outcome to the broker
 * according to connectionState. A suspension may first be handed to the other client, with
 * inFallback marking that hand-off.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzac;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.zze;
import com.google.android.gms.internal.zzaad;
import com.google.android.gms.internal.zzaag;
import com.google.android.gms.internal.zzaat;
import com.google.android.gms.internal.zzaav;
import com.google.android.gms.internal.zzabc;
import com.google.android.gms.internal.zzabq;
import com.google.android.gms.internal.zzbai;
import com.google.android.gms.internal.zzbaj;

import app.crash.NativeBridge;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

public final class DualConnectionManager implements zzabc {

    /**
     * Receives the merged outcome: a(Bundle) with connectionHint on success, a(ConnectionResult)
     * on failure, a(int, boolean) on suspension.
     */
    private final zzaat broker;
    /**
     * The same lock is handed to both zzaav clients; c() and every callback hold it while reading
     * or writing the result fields.
     */
    private final Lock lock;
    private final Looper looper;
    /**
     * Unmodifiable map from each API key to the client serving it; the two families' keys are
     * disjoint because create() splits one map.
     */
    private final Map<Api.zzc<?>, zzaav> clientMap;
    private final Context context;
    private final zzaav primaryClient;
    private final zzaav secondaryClient;
    /**
     * Backed by a WeakHashMap, so members are held weakly; clearListeners() empties it.
     */
    private final Set<zzabq> listeners = Collections.newSetFromMap(new WeakHashMap<zzabq, Boolean>());
    /**
     * First value the secondary map yields; its e() supplies the Intent for the sign-in
     * PendingIntent built in a(T).
     */
    private final Api.zze signInClient;
    /**
     * Built only from bundles delivered to PrimaryCallbacks; neither a() nor b() resets it.
     */
    private Bundle connectionHint;
    /**
     * Outcome of the latest primary attempt, null until reported; a() and b() set it and
     * secondaryResult back to null.
     */
    private ConnectionResult primaryResult = null;
    private ConnectionResult secondaryResult = null;
    /**
     * True after one client's suspension has been passed to the other client and before the
     * follow-up suspension reaches broker.
     */
    private boolean inFallback = false;
    /**
     * Set to 2 by a() and to 0 by b() or once an outcome is reported; connect and failure
     * callbacks call broker only in state 2, and in state 1 they only clear listeners.
     */
    private int connectionState = 0;

    private DualConnectionManager(Context context, zzaat broker, Lock lock, Looper looper,
                                  zze availability, Map<Api.zzc<?>, Api.zze> secondary, Map<Api.zzc<?>, Api.zze> primary,
                                  zzg settings, Api.zza<? extends zzbai, zzbaj> builder,
                                  ArrayList<zzaag> secondaryHandlers, ArrayList<zzaag> primaryHandlers,
                                  Map<Api<?>, Boolean> secondaryFlags, Map<Api<?>, Boolean> primaryFlags) {
        this.context = context;
        this.broker = broker;
        this.lock = lock;
        this.looper = looper;
        // iterator().next() needs secondary to hold at least one entry; create() passes that
        // condition to zzac.a before constructing.
        this.signInClient = secondary.values().iterator().next();

        // Create the clients
        this.primaryClient = new zzaav(this.context, this.broker, this.lock, this.looper, availability, primary,
                null, primaryFlags, null, primaryHandlers, new PrimaryCallbacks());
        // Only this client receives settings and builder; the primary one above gets null for
        // both, and each gets its own callbacks object.
        this.secondaryClient = new zzaav(this.context, this.broker, this.lock, this.looper, availability, secondary,
                settings, secondaryFlags, builder, secondaryHandlers, new SecondaryCallbacks());
        // Each API key maps to the client built from its family, and a(T) routes by this map.
        Map<Api.zzc<?>, zzaav> clientMap = new ArrayMap<>();
        Iterator i = primary.keySet().iterator();
        while(i.hasNext()) {
            clientMap.put((Api.zzc) i.next(), this.primaryClient);
        }
        i = secondary.keySet().iterator();
        while(i.hasNext()) {
            clientMap.put((Api.zzc) i.next(), this.secondaryClient);
        }
        this.clientMap = Collections.unmodifiableMap(clientMap);

    }

    /**
     * Partitions clients by d(): true goes to secondary, false to primary. Flags follow their
     * Api's key into the matching family, and handlers follow handler.a into the matching flag
     * map; an entry matching neither family throws IllegalStateException. Example: a handler whose
     * handler.a is in primaryFlags only lands in primaryHandlers.
     */
    public static DualConnectionManager create(Context context, zzaat broker, Lock lock, Looper looper, zze availability,
                                               Map<Api.zzc<?>, Api.zze> clients, zzg settings, Map<Api<?>, Boolean> flags,
                                               Api.zza<? extends zzbai, zzbaj> builder, ArrayList<zzaag> handlers) {
        Map<Api.zzc<?>, Api.zze> secondary = new ArrayMap<>();
        Map<Api.zzc<?>, Api.zze> primary = new ArrayMap<>();

        Iterator entries = clients.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<Api.zzc<?>, Api.zze> entry = (Map.Entry) entries.next();
            Api.zze client = entry.getValue();
            if(client.d())
                secondary.put(entry.getKey(), client);
            else
                primary.put(entry.getKey(), client);
        }
        zzac.a(!secondary.isEmpty(), NativeBridge.lookupString(6336));

        // Divide flags into primary and secondary families
        Map<Api<?>, Boolean> secondaryFlags = new ArrayMap<>();
        Map<Api<?>, Boolean> primaryFlags = new ArrayMap<>();
        // The secondary family is checked first; an Api whose key belongs to no client aborts
        // create().
        for(Api<?> api : flags.keySet()) {
            Api.zzc<?> key = api.b();
            if(secondary.containsKey(key)) {
                secondaryFlags.put(api, flags.get(api));
                continue;
            }
            if(!primary.containsKey(key)) {
                throw new IllegalStateException(NativeBridge.lookupString(6337));
            }
            primaryFlags.put(api, flags.get(api));
        }

        // Divide handlers into primary and secondary families
        ArrayList<zzaag> secondaryHandlers = new ArrayList<>();
        ArrayList<zzaag> primaryHandlers = new ArrayList<>();
        for(zzaag handler : handlers) {
            if(secondaryFlags.containsKey(handler.a))
                secondaryHandlers.add(handler);
            else if(primaryFlags.containsKey(handler.a))
                primaryHandlers.add(handler);
            else
                throw new IllegalStateException(NativeBridge.lookupString(6338));
        }

        // Argument order follows the constructor, with secondary maps ahead of primary ones.
        return new DualConnectionManager(context, broker, lock, looper, availability, secondary, primary,
                settings, builder, secondaryHandlers, primaryHandlers, secondaryFlags, primaryFlags);
    }

    /**
     * In state 2 the result goes to broker.a and the case falls through to clear listeners; state
     * 1 only clears listeners; any other state touches neither. The state then becomes 0, so no
     * further report reaches broker until a() sets 2 again.
     */
    private void reportFailure(ConnectionResult result) {
        switch(this.connectionState) {
            case 2:
                this.broker.a(result);
            case 1:
                clearListeners();
                break;
            default:
                Exception e = new Exception();
        }
        this.connectionState = 0;
    }

    /**
     * Null counts as not successful, so a side that has not reported never passes.
     */
    private static boolean isSuccess(ConnectionResult result) {
        return result != null && result.b();
    }

    private void clearListeners() {
        Iterator<zzabq> listeners = this.listeners.iterator();
        while(listeners.hasNext()) {
            listeners.next();
        }
        this.listeners.clear();
    }

    /**
     * True only when the secondary outcome carries c == 4; c() and the callbacks then treat the
     * secondary as settled, and a(T) answers secondary-bound calls with a Status of that same
     * code.
     */
    private boolean needsSignIn() {
        return (this.secondaryResult != null && this.secondaryResult.c == 4);
    }

    /**
     * Routes t to the client that owns t.a, after zzac.b is given whether clientMap holds that
     * key. While needsSignIn() holds, secondary-bound calls are not forwarded: t receives
     * Status(4) carrying a PendingIntent and is returned at once. Primary-bound calls always go
     * straight to the primary client.
     */
    @Override
    public final <A extends Api.zzb, T extends zzaad.zza<? extends Result, A>> T a(T t) {
        Api.zzc key = t.a;
        zzac.b(this.clientMap.containsKey(key), NativeBridge.lookupString(6339));

        // Check if it is being used on an API that needs sign in
        if(this.clientMap.get(key).equals(this.secondaryClient)) {
            if(needsSignIn()) {
                PendingIntent pendingIntent;
                if(this.signInClient == null)
                    pendingIntent = null;
                else {
                    // The broker's identity hash is the request code, so each broker instance gets
                    // its own PendingIntent; FLAG_UPDATE_CURRENT refreshes an existing one's
                    // extras and FLAG_IMMUTABLE stops senders from altering the Intent.
                    pendingIntent = PendingIntent.getActivity(this.context, System.identityHashCode(this.broker),
                            this.signInClient.e(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                Status status = new Status(4, null, pendingIntent);
                t.b(status);
                return t;
            }
            return this.secondaryClient.a(t);
        }
        return this.primaryClient.a(t);
    }

    /**
     * State 2 makes later callbacks report to broker, and both results are nulled before either
     * client starts, so outcomes from an earlier attempt cannot complete this one.
     */
    @Override
    public final void a() {
        this.connectionState = 2;
        this.inFallback = false;
        this.secondaryResult = this.primaryResult = null;
        this.primaryClient.a();
        this.secondaryClient.a();
    }

    /**
     * Writes a header for each client, secondary first, then delegates with the prefix extended so
     * that client's output nests under its header.
     */
    @Override
    public final void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append(NativeBridge.lookupString(6340)).println(NativeBridge.lookupString(6341));
        secondaryClient.a(String.valueOf(prefix).concat(NativeBridge.lookupString(6342)), fd, writer, args);
        writer.append(prefix).append(NativeBridge.lookupString(6343)).println(NativeBridge.lookupString(6344));
        primaryClient.a(String.valueOf(prefix).concat(NativeBridge.lookupString(6345)), fd, writer, args);
    }

    /**
     * Results and state are cleared, so connect and failure callbacks arriving afterwards find
     * state 0 and report nothing to broker.
     */
    @Override
    public final void b() {
        this.secondaryResult = this.primaryResult = null;
        this.connectionState = 0;
        this.primaryClient.b();
        this.secondaryClient.b();
        clearListeners();
    }

    /**
     * Connected when the primary client is, and the secondary either is connected, needs sign-in,
     * or connectionState is 1. Example: primary connected, secondary not, state 2 yields false.
     */
    @Override
    public final boolean c() {
        boolean connected = false;
        this.lock.lock();
        try {
            if(this.primaryClient.c()) {
                if(this.secondaryClient.c() || needsSignIn())
                    connected = true;
                else if(this.connectionState == 1)
                    connected = true;
            }
            return connected;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void d() {
        this.primaryClient.d();
        this.secondaryClient.d();
    }

    /**
     * Receives the secondary client's outcomes; each stores secondaryResult and then runs the same
     * evaluation as PrimaryCallbacks.
     */
    final class SecondaryCallbacks implements zzabc.zza {
        private SecondaryCallbacks() {
        }

        /**
         * Stores ConnectionResult.a as secondaryResult; unlike the primary path, the bundle is not
         * merged into connectionHint.
         */
        public final void a(Bundle bundle) {
            DualConnectionManager.this.lock.lock();
            try {
                DualConnectionManager.this.secondaryResult = ConnectionResult.a;
                // Primary not yet successful: if it has failed while the secondary succeeded, the
                // secondary is disconnected and the primary failure reported; if both results
                // exist one of them is reported; if the primary is still null, nothing happens
                // until it reports.
                if(!DualConnectionManager.isSuccess(DualConnectionManager.this.primaryResult)) {
                    if(DualConnectionManager.this.primaryResult != null && DualConnectionManager.isSuccess(DualConnectionManager.this.secondaryResult)) {
                        DualConnectionManager.this.secondaryClient.b();
                        DualConnectionManager.this.reportFailure(DualConnectionManager.this.primaryResult);
                        return;
                    }
                    if(DualConnectionManager.this.primaryResult != null && DualConnectionManager.this.secondaryResult != null) {
                        ConnectionResult completeResult = DualConnectionManager.this.primaryResult;
                        // Secondary wins only when its l is strictly smaller. Example: secondary l
                        // 2 and primary l 5 report secondaryResult; equal values report
                        // primaryResult.
                        if(DualConnectionManager.this.secondaryClient.l < DualConnectionManager.this.primaryClient.l)
                            completeResult = DualConnectionManager.this.secondaryResult;
                        DualConnectionManager.this.reportFailure(completeResult);
                        return;
                    }
                    return;
                }
                // Primary succeeded but the secondary neither succeeded nor needs sign-in: a null
                // secondary means wait; otherwise state 1 only clears listeners, and any other
                // state reports the secondary failure and disconnects the primary.
                if(!DualConnectionManager.isSuccess(DualConnectionManager.this.secondaryResult) && !DualConnectionManager.this.needsSignIn()) {
                    if(DualConnectionManager.this.secondaryResult != null) {
                        if(DualConnectionManager.this.connectionState == 1) {
                            DualConnectionManager.this.clearListeners();
                        } else {
                            DualConnectionManager.this.reportFailure(DualConnectionManager.this.secondaryResult);
                            DualConnectionManager.this.primaryClient.b();
                        }
                    }
                    return;
                }
                // Both sides settled: state 2 hands connectionHint to broker and falls through to
                // clear listeners, state 1 only clears them, and the state then drops to 0 so a
                // later callback cannot report a second time.
                switch(DualConnectionManager.this.connectionState) {
                    case 2:
                        DualConnectionManager.this.broker.a(DualConnectionManager.this.connectionHint);
                    case 1:
                        DualConnectionManager.this.clearListeners();
                        break;
                    default:
                        AssertionError assertionError = new AssertionError();
                }
                DualConnectionManager.this.connectionState = 0;
            } finally {
                DualConnectionManager.this.lock.unlock();
            }
        }

        /**
         * If not yet in fallback, the cause goes to primaryClient.a(cause) and inFallback is set.
         * One arriving while in fallback clears the flag, goes to broker and nulls both results so
         * neither stale outcome counts afterwards.
         */
        @Override
        public final void a(int cause, boolean unknown) {
            DualConnectionManager.this.lock.lock();
            try {
                if(DualConnectionManager.this.inFallback) {
                    DualConnectionManager.this.inFallback = false;
                    DualConnectionManager.this.broker.a(cause, unknown);
                    DualConnectionManager.this.secondaryResult = null;
                    DualConnectionManager.this.primaryResult = null;
                } else {
                    DualConnectionManager.this.inFallback = true;
                    DualConnectionManager.this.primaryClient.a(cause);
                }
            } finally {
                DualConnectionManager.this.lock.unlock();
            }
        }

        /**
         * Stores the reported result as secondaryResult and runs the evaluation described in
         * a(Bundle).
         */
        @Override
        public final void a(ConnectionResult result) {
            DualConnectionManager.this.lock.lock();
            try {
                DualConnectionManager.this.secondaryResult = result;
                if(!DualConnectionManager.isSuccess(DualConnectionManager.this.primaryResult)) {
                    if(DualConnectionManager.this.primaryResult != null && DualConnectionManager.isSuccess(DualConnectionManager.this.secondaryResult)) {
                        DualConnectionManager.this.secondaryClient.b();
                        DualConnectionManager.this.reportFailure(DualConnectionManager.this.primaryResult);
                        return;
                    }
                    if(DualConnectionManager.this.primaryResult != null && DualConnectionManager.this.secondaryResult != null) {
                        ConnectionResult completeResult = DualConnectionManager.this.primaryResult;
                        if(DualConnectionManager.this.secondaryClient.l < DualConnectionManager.this.primaryClient.l)
                            completeResult = DualConnectionManager.this.secondaryResult;
                        DualConnectionManager.this.reportFailure(completeResult);
                        return;
                    }
                    return;
                }

                if(!DualConnectionManager.isSuccess(DualConnectionManager.this.secondaryResult) && !DualConnectionManager.this.needsSignIn()) {
                    if(DualConnectionManager.this.secondaryResult != null) {
                        if(DualConnectionManager.this.connectionState == 1) {
                            DualConnectionManager.this.clearListeners();
                        } else {
                            DualConnectionManager.this.reportFailure(DualConnectionManager.this.secondaryResult);
                            DualConnectionManager.this.primaryClient.b();
                        }
                    }
                    return;
                }

                switch(DualConnectionManager.this.connectionState) {
                    case 2:
                        DualConnectionManager.this.broker.a(DualConnectionManager.this.connectionHint);
                    case 1:
                        DualConnectionManager.this.clearListeners();
                        break;
                    default:
                        AssertionError assertionError = new AssertionError();
                }
                DualConnectionManager.this.connectionState = 0;
            } finally {
                DualConnectionManager.this.lock.unlock();
            }
        }
    }

    /**
     * Receives the primary client's outcomes; it merges connection bundles into connectionHint and
     * passes a suspension on only when the secondary is in good standing.
     */
    final class PrimaryCallbacks implements zzabc.zza {
        private PrimaryCallbacks() {
        }

        public final void a(Bundle bundle) {
            DualConnectionManager.this.lock.lock();
            try {
                // The first primary bundle becomes connectionHint; later non-null ones are merged
                // in with putAll, and a null bundle leaves it as it is.
                if(DualConnectionManager.this.connectionHint == null) {
                    DualConnectionManager.this.connectionHint = bundle;
                } else if(bundle != null) {
                    DualConnectionManager.this.connectionHint.putAll(bundle);
                }

                DualConnectionManager.this.primaryResult = ConnectionResult.a;
                // Same evaluation as in SecondaryCallbacks, now with primaryResult set to
                // ConnectionResult.a.
                if(!DualConnectionManager.isSuccess(DualConnectionManager.this.primaryResult)) {
                    if(DualConnectionManager.this.primaryResult != null && DualConnectionManager.isSuccess(DualConnectionManager.this.secondaryResult)) {
                        DualConnectionManager.this.secondaryClient.b();
                        DualConnectionManager.this.reportFailure(DualConnectionManager.this.primaryResult);
                        return;
                    }
                    if(DualConnectionManager.this.primaryResult != null && DualConnectionManager.this.secondaryResult != null) {
                        ConnectionResult completeResult = DualConnectionManager.this.primaryResult;
                        if(DualConnectionManager.this.secondaryClient.l < DualConnectionManager.this.primaryClient.l)
                            completeResult = DualConnectionManager.this.secondaryResult;
                        DualConnectionManager.this.reportFailure(completeResult);
                        return;
                    }
                    return;
                }

                if(!DualConnectionManager.isSuccess(DualConnectionManager.this.secondaryResult) && !DualConnectionManager.this.needsSignIn()) {
                    if(DualConnectionManager.this.secondaryResult != null) {
                        if(DualConnectionManager.this.connectionState == 1) {
                            DualConnectionManager.this.clearListeners();
                        } else {
                            DualConnectionManager.this.reportFailure(DualConnectionManager.this.secondaryResult);
                            DualConnectionManager.this.primaryClient.b();
                        }
                    }
                    return;
                }
                switch(DualConnectionManager.this.connectionState) {
                    case 2:
                        DualConnectionManager.this.broker.a(DualConnectionManager.this.connectionHint);
                    case 1:
                        DualConnectionManager.this.clearListeners();
                        break;
                    default:
                        AssertionError assertionError = new AssertionError();
                }
                DualConnectionManager.this.connectionState = 0;
            } finally {
                DualConnectionManager.this.lock.unlock();
            }
        }

        /**
         * Goes straight to broker, nulling both results, when already in fallback or when
         * secondaryResult is null or its b() is false; otherwise the cause is handed to
         * secondaryClient.a(cause) with inFallback set. Example: secondaryResult with b() true and
         * no fallback yet: the secondary gets the cause, and if it then reports its own
         * suspension, SecondaryCallbacks sees inFallback and forwards to broker.
         */
        @Override
        public final void a(int cause, boolean unknown) {
            DualConnectionManager.this.lock.lock();
            try {
                if(DualConnectionManager.this.inFallback || DualConnectionManager.this.secondaryResult == null || !DualConnectionManager.this.secondaryResult.b()) {
                    DualConnectionManager.this.inFallback = false;
                    DualConnectionManager.this.broker.a(cause, unknown);
                    DualConnectionManager.this.secondaryResult = null;
                    DualConnectionManager.this.primaryResult = null;
                } else {
                    DualConnectionManager.this.inFallback = true;
                    DualConnectionManager.this.secondaryClient.a(cause);
                }
            } finally {
                DualConnectionManager.this.lock.unlock();
            }
        }

        @Override
        public final void a(ConnectionResult result) {
            DualConnectionManager.this.lock.lock();
            try {
                // Example: a result whose b() is false arriving while secondaryResult is still
                // null matches neither branch below, so the report is left to the secondary's
                // callback.
                DualConnectionManager.this.primaryResult = result;
                if(!DualConnectionManager.isSuccess(DualConnectionManager.this.primaryResult)) {
                    if(DualConnectionManager.this.primaryResult != null && DualConnectionManager.isSuccess(DualConnectionManager.this.secondaryResult)) {
                        DualConnectionManager.this.secondaryClient.b();
                        DualConnectionManager.this.reportFailure(DualConnectionManager.this.primaryResult);
                        return;
                    }
                    if(DualConnectionManager.this.primaryResult != null && DualConnectionManager.this.secondaryResult != null) {
                        ConnectionResult completeResult = DualConnectionManager.this.primaryResult;
                        if(DualConnectionManager.this.secondaryClient.l < DualConnectionManager.this.primaryClient.l)
                            completeResult = DualConnectionManager.this.secondaryResult;
                        DualConnectionManager.this.reportFailure(completeResult);
                        return;
                    }
                    return;
                }

                if(!DualConnectionManager.isSuccess(DualConnectionManager.this.secondaryResult) && !DualConnectionManager.this.needsSignIn()) {
                    if(DualConnectionManager.this.secondaryResult != null) {
                        if(DualConnectionManager.this.connectionState == 1) {
                            DualConnectionManager.this.clearListeners();
                        } else {
                            DualConnectionManager.this.reportFailure(DualConnectionManager.this.secondaryResult);
                            DualConnectionManager.this.primaryClient.b();
                        }
                    }
                    return;
                }
                switch(DualConnectionManager.this.connectionState) {
                    case 2:
                        DualConnectionManager.this.broker.a(DualConnectionManager.this.connectionHint);
                    case 1:
                        DualConnectionManager.this.clearListeners();
                        break;
                    default:
                        AssertionError assertionError = new AssertionError();
                }
                DualConnectionManager.this.connectionState = 0;
            } finally {
                DualConnectionManager.this.lock.unlock();
            }
        }
    }
}
