// Stands in for simple-crop-image's MonitoredActivity: an activity that tells its background jobs when it is destroyed.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;

import java.util.ArrayList;

/** Activity keeping the background jobs that run for it. */
public class MonitoredActivity extends Activity {
    public final ArrayList<BackgroundJob> jobs = new ArrayList<>();

    public void addLifeCycleListener(BackgroundJob job) {
        // Adds a job twice when given twice, unlike simple-crop-image, which ignores a listener it
        // already holds.
        jobs.add(job);
    }

    /** Forgets a job that has ended. */
    public void removeLifeCycleListener(BackgroundJob job) {
        jobs.remove(job);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BackgroundJob job : new ArrayList<>(jobs)) {
            job.onActivityDestroyed();
        }
    }
}
