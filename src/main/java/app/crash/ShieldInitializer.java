/*
 * Wraps a ThreatListener in a DetectionDispatcher and passes it, along with the context, to a
 * native method.
 */
package app.crash;

import android.content.Context;

public final class ShieldInitializer {

    @Deprecated
    public static void initialize(Context context, ThreatListener threatListener) {
        DetectionDispatcher dispatcher = new DetectionDispatcher(threatListener);
        w2qR7TeA(context, dispatcher);
    }

    public static native void w2qR7TeA(Context context, DetectionListener detectionListener);

    public static native void rjRoF97d();
}
