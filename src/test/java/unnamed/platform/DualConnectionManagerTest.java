package unnamed.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.internal.zzaad;
import com.google.android.gms.internal.zzaag;
import com.google.android.gms.internal.zzaat;
import com.google.android.gms.internal.zzaav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.DualConnectionManager;

/** Two connection groups behind one connection manager. */
@RunWith(RobolectricTestRunner.class)
public class DualConnectionManagerTest {
    private final Api.zzc<Api.zze> signInKey = new Api.zzc<>();
    private final Api.zzc<Api.zze> plainKey = new Api.zzc<>();
    private final Api<?> signInApi = new Api<>(signInKey);
    private final Api<?> plainApi = new Api<>(plainKey);
    private final zzaat broker = new zzaat();

    private static Api.zze client(boolean requiresSignIn) {
        return new Api.zze() {
            @Override public boolean d() { return requiresSignIn; }
            @Override public Intent e() { return requiresSignIn ? new Intent("sign in") : null; }
        };
    }

    private static final class Call extends zzaad.zza<Result, Api.zze> {
        Call(Api.zzc<Api.zze> key) {
            super(key);
        }
    }

    private DualConnectionManager create(boolean withSignInApi, Api<?> extraFlag) {
        Map<Api.zzc<?>, Api.zze> clients = new HashMap<>();
        clients.put(plainKey, client(false));
        if (withSignInApi) clients.put(signInKey, client(true));
        Map<Api<?>, Boolean> flags = new HashMap<>();
        flags.put(plainApi, true);
        flags.put(signInApi, false);
        if (extraFlag != null) flags.put(extraFlag, true);
        ArrayList<zzaag> handlers = new ArrayList<>();
        handlers.add(new zzaag(plainApi));
        handlers.add(new zzaag(signInApi));
        return DualConnectionManager.create(RuntimeEnvironment.getApplication(), broker, new ReentrantLock(),
                Looper.getMainLooper(), null, clients, null, flags, null, handlers);
    }

    private static zzaav group(DualConnectionManager manager, String field) {
        return ReflectionHelpers.getField(manager, field);
    }

    @Test
    public void routesCallsAndReportsTheCombinedConnection() {
        DualConnectionManager manager = create(true, null);
        zzaav plain = group(manager, "primaryClient");
        zzaav signIn = group(manager, "secondaryClient");
        assertTrue(plain.clients.containsKey(plainKey) && plain.flags.containsKey(plainApi));
        assertTrue(signIn.clients.containsKey(signInKey) && signIn.handlers.get(0).a == signInApi);

        Call plainCall = manager.a(new Call(plainKey));
        Call signInCall = manager.a(new Call(signInKey));
        assertSame(plainCall, plain.calls.get(0));
        assertSame(signInCall, signIn.calls.get(0));
        assertThrows(IllegalArgumentException.class, () -> manager.a(new Call(new Api.zzc<>())));

        manager.a();
        assertTrue(plain.connecting && signIn.connecting);
        Bundle hint = new Bundle();
        plain.callbacks.a(hint);
        assertEquals(0, broker.connectedCount);
        signIn.callbacks.a(new ConnectionResult(4)); // sign-in required
        assertEquals(1, broker.connectedCount);
        assertSame(hint, broker.connectionHint);
        plain.connected = true;
        assertTrue(manager.c());
        Call refused = manager.a(new Call(signInKey));
        assertEquals(4, refused.failure.getStatusCode());
        assertNotNull(ReflectionHelpers.getField(refused.failure, "pendingIntent")); // the resolution: sign in
        assertEquals(1, signIn.calls.size());

        manager.b();
        assertFalse(plain.connecting || signIn.connecting || manager.c());
    }

    @Test
    public void failuresSuspensionsAndBadSetups() {
        DualConnectionManager manager = create(true, null);
        zzaav plain = group(manager, "primaryClient");
        zzaav signIn = group(manager, "secondaryClient");
        plain.l = 2;
        signIn.l = 1;
        manager.a();
        plain.callbacks.a(new ConnectionResult(7));
        assertEquals(0, broker.failedCount);
        signIn.callbacks.a(new ConnectionResult(8));
        assertEquals(1, broker.failedCount);
        assertEquals(8, broker.failure.c); // the lower priority value wins

        manager.a();
        plain.callbacks.a(new Bundle());
        signIn.callbacks.a(new Bundle());
        assertEquals(1, broker.connectedCount);
        plain.callbacks.a(3, false); // first retried through the other group
        assertEquals(3, signIn.suspendCause);
        assertEquals(0, broker.suspendedCount);
        signIn.callbacks.a(3, false);
        assertEquals(1, broker.suspendedCount);

        assertThrows(IllegalStateException.class, () -> create(false, null));
        assertThrows(IllegalStateException.class, () -> create(true, new Api<>(new Api.zzc<>())));
    }
}
