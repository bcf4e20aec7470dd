// Stands in for androidx.work.impl.workers.ConstraintTrackingWorker (work-runtime): runs a delegate worker while its constraints hold.
package androidx.work.impl.workers;

import future.SettableFuture;

/** Worker state: its lock, constraints-unmet flag and result future. */
public class ConstraintTrackingWorker {
    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;
    public final SettableFuture mFuture = new SettableFuture();
}
