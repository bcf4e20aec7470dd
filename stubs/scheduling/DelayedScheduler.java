// Stands in for androidx.work.impl.background.greedy.DelayedWorkTracker (work-runtime): hands delayed work to the immediate scheduler when due.
package scheduling;

/** Holds the scheduler that delayed work is handed to. */
public final class DelayedScheduler {
    public static final String TAG = "WM-DelayedWorkTracker";
    public final Scheduler scheduler;

    public DelayedScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
