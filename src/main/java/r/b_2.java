package r;

import android.app.Activity;

/** Rationale question for API 31. */
public final class b_2
{
    /** Whether the activity should explain the permission before asking again. */
    public static boolean b(Activity activity, String permission)
    {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
