/*
 * Asks the activity whether a permission needs explaining before another request; the platform
 * answers false before the first request.
 */
package app.compat;

import android.app.Activity;

/** Rationale question for API 31. */
public final class RationaleCompat31
{
    /** Whether the activity should explain the permission before asking again. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission)
    {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
