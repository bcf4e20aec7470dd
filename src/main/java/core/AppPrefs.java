/*
 * Reads and writes two values in one private shared-preferences file: whether the background
 * service was started, and the last permission mode requested.
 */
package core;

import android.content.Context;

/** The stored service and permission state. */
public final class AppPrefs
{
    /** Remembers whether BackgroundService was started, so the next start can stop it. */
    public static void setServiceStarted(Context context, boolean started)
    {
        // commit writes synchronously, so the flag is on disk before the method returns.
        context.getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE).edit()
                .putBoolean("FakeCallPro.serviceWasStarted", started).commit();
    }

    /** The permission mode that requestPermissionForMode stored last, 0 when none was. */
    public static int getLastPermissionMode(Context context)
    {
        return context.getSharedPreferences("FakeCallPro.sharedName2", Context.MODE_PRIVATE).getInt("FakeCallPro.lastPermissionMode", 0);
    }
}
