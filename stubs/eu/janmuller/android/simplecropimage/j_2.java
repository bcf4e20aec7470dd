// Stands in for simple-crop-image's MonitoredActivity: an activity that tells its background jobs when it is destroyed.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;

import java.util.ArrayList;

/** Activity keeping the background jobs that run for it. */
public class j_2 extends Activity {
    public final ArrayList<c_2> jobs = new ArrayList<>();

    public void addLifeCycleListener(c_2 job) {
        jobs.add(job);
    }

    /** Forgets a job that has ended. */
    public void g(c_2 job) {
        jobs.remove(job);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (c_2 job : new ArrayList<>(jobs)) {
            job.onActivityDestroyed();
        }
    }
}
