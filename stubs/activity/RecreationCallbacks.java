// Stands in for androidx.core.app.ActivityRecreator.LifecycleCheckCallbacks (androidx.core): watches the activity being recreated.
package activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Lifecycle watcher holding the token of the activity being recreated. */
public final class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {
    /** Token of the activity being recreated; null when none is. */
    public Object token;

    /**
     * All callbacks are empty, so token never changes here; androidx's version tracks its
     * activity's start, pause and destroy.
     */
    @Override
    public void onActivityCreated(Activity a, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
    }
}
