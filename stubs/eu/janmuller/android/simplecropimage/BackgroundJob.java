// Stands in for simple-crop-image's Util.BackgroundJob: runs a job on its own thread for an activity, then unregisters from it.
package eu.janmuller.android.simplecropimage;

import android.os.Handler;

import app.runtime.DispatchTask;

/** Background job of a MonitoredActivity activity; once it ends its activity forgets it on the handler's thread. */
public final class BackgroundJob implements Runnable {
    private final Runnable job;
    private final Handler handler;
    private final Runnable cleanup;

    /**
     * Unlike the library's job, no progress dialog is taken or shown while the job runs.
     */
    public BackgroundJob(MonitoredActivity activity, Runnable job, Handler handler) {
        this.job = job;
        this.handler = handler;
        this.cleanup = new DispatchTask(4, this, activity);
        activity.addLifeCycleListener(this);
    }

    @Override
    public void run() {
        try {
            job.run();
        } finally {
            handler.post(cleanup);
        }
    }

    /** The activity went away before the job ended: it forgets the job now. */
    void onActivityDestroyed() {
        cleanup.run();
        handler.removeCallbacks(cleanup);
    }
}
