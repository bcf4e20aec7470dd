/*
 * Turns a dialog button press into an action on MainActivity: opening a system settings or store
 * page, changing the call settings the activity holds, or repeating a permission request. The
 * kind, fixed at construction, selects the action. Kind 0 and unknown kinds fall through the
 * switch and do nothing.
 */
package core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;

/**
 * The buttons of MainActivity's dialogs. Kinds: 0 other apps "no", 1 exact-alarm "allow",
 * 2 info "start setting", 3 rationale "ok", 4 permission "settings", 5 rate "rate",
 * 6 rate "later", 7 overlay "grant", 8 other apps "more".
 */
public final class DialogClickListener implements DialogInterface.OnClickListener
{
    private final MainActivity activity;
    private final int kind;

    public DialogClickListener(MainActivity activity, int kind)
    {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        String pkg = activity.getPackageName();
        switch (kind)
        {
            case 1:
                activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + pkg)));
                // Set after launching, so the activity can tell on return that it came back from
                // the exact-alarm screen.
                activity.awaitingExactAlarmReturn = true;
                break;
            case 2:
                activity.callSettings.firstTime = false;
                break;
            case 3:
                // Repeats the request for the mode stored last, which is 0 when none was stored.
                activity.requestPermissionForMode(AppPrefs.getLastPermissionMode(activity));
                break;
            case 4:
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
                break;
            case 5:
                // The flag is set before the store opens, so it stays set whether or not the page
                // is shown.
                activity.callSettings.rated = true;
                openStorePage(pkg);
                break;
            case 6:
                // Records when the user chose later, in epoch milliseconds, replacing reset's -1.
                activity.callSettings.ratedLastTime = System.currentTimeMillis();
                break;
            case 7:
                activity.checkOverlayPermission();
                break;
            case 8:
                openStorePage(pkg);
                break;
        }
    }

    /** Opens the store page of the package. */
    private void openStorePage(String pkg)
    {
        // The market scheme needs an app that handles it; with none, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }
}
