/*
 * Wraps the platform permission check for this process and an activity's runtime permission
 * request.
 */
package app.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/** Permission check and request over the platform calls. */
public final class PermissionCompat
{
    /** PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String permission)
    {
        // Passing this process's own pid and uid asks whether this app holds the permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** Asks for the permissions; the answer arrives in onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        // Activity.requestPermissions exists only from API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
