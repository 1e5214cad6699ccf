/*
 * Wraps a Runnable so its running thread first takes the given priority through
 * Process.setThreadPriority.
 */
package unnamed;

import android.os.Process;

public final class PriorityRunnable implements Runnable {
    private final Runnable task;
    private final int priority;

    public PriorityRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    public final void run() {
        Process.setThreadPriority(this.priority);
        this.task.run();
    }
}
