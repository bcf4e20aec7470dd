// Stands in for androidx.work.impl.workers.ConstraintTrackingWorker (work-runtime): runs a delegate worker while its constraints hold.
package androidx.work.impl.workers;

import future.SettableFuture;

/** Worker state: lock {@link #b}, constraints-unmet flag {@link #c}, result future {@link #d}. */
public class ConstraintTrackingWorker {
    public final Object b = new Object();
    public volatile boolean c;
    public final SettableFuture d = new SettableFuture();
}
