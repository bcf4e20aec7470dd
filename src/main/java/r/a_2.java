package r;

import android.app.Activity;

/** Rationale question for API 23 to 30. */
public final class a_2
{
    /** Whether the activity should explain the permission before asking again. */
    public static boolean c(Activity activity, String permission)
    {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
