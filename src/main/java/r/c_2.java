package r;

import android.app.Activity;

/** Rationale question for API 32 and later. */
public final class c_2
{
    /** Whether the activity should explain the permission before asking again. */
    public static boolean a(Activity activity, String permission)
    {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
