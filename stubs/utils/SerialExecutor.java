// Stands in for androidx.work.impl.utils.SerialExecutor (work-runtime): runs tasks one after another on a backing executor.
package utils;

import app.runtime.DispatchTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Executor that starts each task only after the one before it ended. */
public final class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor backing;
    private Runnable active;

    public SerialExecutor(Executor backing) {
        this.backing = backing;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(new DispatchTask(12, this, command));
        if (active == null) {
            scheduleNext();
        }
    }

    /** Starts the next queued task, if any. */
    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            backing.execute(active);
        }
    }
}
