/*
 * Runs a subclass's onRun once after a delay, through a Handler on the main looper shared by all
 * instances. startTime is nonzero only while a run is pending: schedule sets it after cancelling
 * any earlier run, and cancel and each run reset it to 0.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.internal.zzac;
import com.google.android.gms.internal.zzaue;

import app.crash.NativeBridge;

public abstract class DelayedTask {
    private final zzaue owner;
    private final Runnable task;
    private volatile long startTime;
    private boolean enabled;

    protected DelayedTask(zzaue measurement) {
        zzac.a(measurement);
        this.owner = measurement;
        this.enabled = true;
        this.task = new Runnable() {
            @Override
            public final void run() {
                // On the main thread the runnable hands itself to owner.f().a; on another thread
                // it clears startTime and calls onRun only if cancel had not already cleared it
                // and enabled is true.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    owner.f().a(this);
                } else {
                    boolean wasScheduled = isScheduled();
                    startTime = 0;
                    if (wasScheduled && enabled) {
                        onRun();
                    }
                }
            }
        };
    }

    private static volatile Handler mainHandler;

    /**
     * Creates the static handler lazily with double-checked locking; the volatile field makes it
     * visible to other threads.
     */
    private Handler getHandler() {
        Handler mainHandler;
        if (DelayedTask.mainHandler != null) return DelayedTask.mainHandler;
        synchronized (DelayedTask.class) {
            if (DelayedTask.mainHandler == null) {
                DelayedTask.mainHandler = new Handler(owner.a.getMainLooper());
            }
            mainHandler = DelayedTask.mainHandler;
        }
        return mainHandler;
    }

    public abstract void onRun();

    /**
     * Schedules the task to run after the given delay, canceling any existing schedule.
     *
     * @param timeInMillis delay in milliseconds; a negative value only cancels.
     */
    public final void schedule(long timeInMillis) {
        cancel();
        // A negative delay leaves the task cancelled; a false from postDelayed is only logged,
        // with startTime left set.
        if (timeInMillis < 0) return;
        startTime = owner.h.a();
        if (!getHandler().postDelayed(task, timeInMillis)) {
            owner.e().a.a(NativeBridge.lookupString(4477), timeInMillis);
        }
    }

    public final boolean isScheduled() {
        return startTime != 0;
    }

    public final void cancel() {
        startTime = 0;
        getHandler().removeCallbacks(task);
    }
}
