// Stands in for androidx.core.app.ActivityRecreator (androidx.core): the hidden ActivityThread stop methods it calls.
package activity;

import android.os.IBinder;

import java.lang.reflect.Method;

/** ActivityThread.performStopActivity, with and without a reason; null where the platform lacks it. */
public final class ActivityRecreator {
    public static Method performStopWithReason = find(IBinder.class, boolean.class, String.class);
    public static Method performStop = find(IBinder.class, boolean.class);

    private ActivityRecreator() {
    }

    private static Method find(Class<?>... params) {
        try {
            Method m = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", params);
            m.setAccessible(true);
            return m;
        } catch (Throwable e) {
            return null;
        }
    }
}
