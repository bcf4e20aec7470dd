// Stands in for androidx.work.Logger (work-runtime): WorkManager's logger, writing to logcat.
package work;

import android.util.Log;

/** WorkManager's logger. */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        // Always logs, unlike WorkManager, which drops debug messages below its set level.
        Log.d(tag, message);
    }
}
