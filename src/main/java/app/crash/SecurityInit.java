package app.crash;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Starts the shield for the application: {@link TokenApplication} calls {@link #initialize()} from its
 * static block and {@link #attach(Application)} before its onCreate.
 */
final class SecurityInit {
    // Instrumentation fields set by the system when the process starts
    private static final String[] INSTRUMENTATION_FIELDS = {"mThread", "mMessageQueue", "mInstrContext",
            "mAppContext", "mComponent", "mWatcher", "mUiAutomationConnection"};

    // the shield library binds to one class loader, once
    private static boolean loaded = false;

    // the Instrumentation the ActivityHookInstrumentation took the place of
    private static Instrumentation replacedInstrumentation = null;

    private SecurityInit() {
    }

    /** Starts the crash log reader; it waits for the descriptor the shield library opens when it loads. */
    static void initialize() {
        CrashReporter.startLogReader();
    }

    /** Loads the shield library from the application's package and hooks the application up to it. */
    static void attach(Application application) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        CrashReporter.defaultHandler = handler != null ? handler : Thread.currentThread().getThreadGroup();

        if (!loaded) {
            try {
                new NativeLibraryLoader(new ApkExtractor(application)).load();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            loaded = true;
        }

        AccessibilityManager accessibilityManager =
                (AccessibilityManager) application.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.addAccessibilityStateChangeListener(new AccessibilityWatcher());

        try {
            ActivityHookInstrumentation hook = new ActivityHookInstrumentation();
            replacedInstrumentation = swapInstrumentation(hook);
            for (String name : INSTRUMENTATION_FIELDS) {
                Field field = Instrumentation.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(hook, field.get(replacedInstrumentation));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Puts back the Instrumentation attach() replaced (an emulated process environment ends the application). */
    static void detach() {
        try {
            swapInstrumentation(replacedInstrumentation);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // sets the process's Instrumentation and returns the one it replaces
    private static Instrumentation swapInstrumentation(Instrumentation instrumentation) throws ReflectiveOperationException {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
        instrumentationField.setAccessible(true);
        Instrumentation current = (Instrumentation) instrumentationField.get(activityThread);
        instrumentationField.set(activityThread, instrumentation);
        return current;
    }
}
