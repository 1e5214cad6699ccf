package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Threat callbacks, screen reader, crash reports and activity hooks, with the device state the stand-in is given. */
@RunWith(RobolectricTestRunner.class)
public class ShieldDetectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private final ThreatListener threats = new ThreatListener() {
        public void onHookStateChanged(boolean d) { events.add("hook " + d); }
        public void onRootStateChanged(boolean d) { events.add("root " + d); }
        public void onTamperStateChanged(boolean d, int code) { events.add("tamper " + d + " " + code); }
        public void onEmulatorStateChanged(boolean d) { events.add("emulator " + d); }
        public void onVpnStateChanged(boolean d) { events.add("vpn " + d); }
        public void onDebugStateChanged(boolean d) { events.add("debug " + d); }
        public void onSignatureStateChanged(boolean d) { events.add("signature " + d); }
        public void onSecurityStateChanged(boolean d) { events.add("security " + d); }
    };

    @After
    public void clearDeviceState() {
        System.clearProperty("shield.detect");
        System.clearProperty("shield.fatal");
    }

    @Test
    public void threatCallbacksFollowTheDeviceState() {
        ShieldInitializer.initialize(app, threats);
        assertEquals(Arrays.asList("tamper false 0", "security false", "emulator false", "vpn false", "hook false",
                "debug false", "root false", "signature false"), events);

        events.clear();
        System.setProperty("shield.detect", "ROOTING:2,EMULATOR");
        ShieldInitializer.initialize(app, threats);
        assertEquals(Arrays.asList("tamper true 2", "security false", "emulator true", "vpn false", "hook false",
                "debug false", "root false", "signature false"), events);
    }

    @Test
    public void screenReaderChangeReachesTheListener() {
        ShieldInitializer.initialize(app, threats);
        events.clear();

        AccessibilityManager manager = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("debug true"), events);
    }

    @Test
    public void fatalDetectionReachesTheDefaultHandler() throws Exception {
        LinkedBlockingQueue<Throwable> crashes = new LinkedBlockingQueue<>();
        CrashReporter.defaultHandler = (thread, e) -> crashes.add(e);
        System.setProperty("shield.detect", "ROOTING:1");
        System.setProperty("shield.fatal", "ROOTING");

        ShieldInitializer.initialize(app, threats);

        Throwable crash = crashes.poll(5, TimeUnit.SECONDS);
        assertTrue(crash instanceof RootCheckException);
        assertEquals("00ROOTING detected", crash.getMessage());
    }

    @Test
    public void crashCodeChoosesTheErrorClass() {
        List<Throwable> crashes = new ArrayList<>();
        CrashReporter.defaultHandler = (thread, e) -> crashes.add(e);

        CrashReporter.reportCrash("15fatal");
        CrashReporter.reportCrash("7fother");
        CrashReporter.reportCrash("5");
        CrashReporter.reportCrash("");

        assertEquals(FatalCrashInfo.class, crashes.get(0).getClass());
        assertEquals("15fatal", crashes.get(0).getMessage());
        assertEquals(UnknownCrashInfo.class, crashes.get(1).getClass());
        assertEquals(UnknownCrashInfo.class, crashes.get(2).getClass());
        assertEquals("!5", crashes.get(2).getMessage());
        assertEquals(UnknownCrashInfo.class, crashes.get(3).getClass());
    }

    @Test
    public void activityLifecyclePassesThroughTheHooks() {
        Robolectric.buildActivity(Activity.class).create().start().resume().pause();

        assertEquals("onCreate:android.app.Activity onResume:android.app.Activity onPause:android.app.Activity",
                System.getProperty("shield.activityHooks"));
    }
}
