package g0;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service that must go to the foreground (Android 8+).
 */
public final class h_2
{
    public static void u(Context context, Intent intent)
    {
        context.startForegroundService(intent);
    }
}
