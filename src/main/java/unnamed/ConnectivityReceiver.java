/*
 * Keeps the value of owner.k().x() in connected and, when a matching broadcast changes it, hands a
 * runnable calling owner.u() to owner.f().a.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.zzac;
import com.google.android.gms.internal.zzaue;

import app.crash.NativeBridge;

public class ConnectivityReceiver extends BroadcastReceiver {
    static final String TAG = ConnectivityReceiver.class.getName();

    public final zzaue owner;
    public boolean registered;
    public boolean connected;

    public ConnectivityReceiver(zzaue measurement) {
        zzac.a(measurement);
        owner = measurement;
    }

    /**
     * Does nothing unless registered is true; both flags are cleared first, and the
     * IllegalArgumentException unregisterReceiver throws for an unregistered receiver is caught
     * and logged.
     */
    public final void unregister() {
        owner.a();
        owner.f().e();

        owner.f().e();
        if (!registered) return;

        owner.e().g.a(NativeBridge.lookupString(4393));
        registered = false;
        connected = false;
        Context context = owner.a;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            owner.e().a.a(NativeBridge.lookupString(4394), e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.a();
        String action = intent.getAction();
        owner.e().g.a(NativeBridge.lookupString(4395), action);
        // Only this looked-up action is handled, and the runnable is posted only when the read
        // value differs from connected, so repeated broadcasts with an unchanged value do nothing.
        if (NativeBridge.lookupString(4396).equals(action)) {
            boolean networkConnected = owner.k().x();
            if (connected != networkConnected) {
                connected = networkConnected;
                owner.f().a(new Runnable() {
                            @Override
                            public final void run() {
                                owner.u();
                            }
                        });
            }
        } else {
            owner.e().c.a(NativeBridge.lookupString(4397), action);
        }
    }
}
