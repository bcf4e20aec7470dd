package r;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/** Permission check and request over the platform calls. */
public final class h_2
{
    /** PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int a(Context context, String permission)
    {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** Asks for the permissions; the answer arrives in onRequestPermissionsResult. */
    public static void g(Activity activity, String[] permissions, int requestCode)
    {
        activity.requestPermissions(permissions, requestCode);
    }
}
