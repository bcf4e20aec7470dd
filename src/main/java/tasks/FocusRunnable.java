/*
 * Runs one of two main-thread actions chosen by kind. For 0 it treats target as a
 * CustomTimeDialog, focuses its input field and asks for the soft keyboard; for 1 it shows a long
 * toast. Any other kind does nothing.
 */
package tasks;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.picktime.CustomTimeDialog;

/**
 * Work posted to the main thread; kind 0 focuses CustomTimeDialog's input and shows the soft
 * keyboard, kind 1 tells the user that BackgroundService may not set an exact alarm.
 */
public final class FocusRunnable implements Runnable
{
    private final Context target;
    private final int kind;

    public FocusRunnable(Context target, int kind)
    {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 0:
            {
                // Kind 0 needs target to be a CustomTimeDialog, or this cast throws
                // ClassCastException.
                CustomTimeDialog dialog = (CustomTimeDialog) target;
                // Focus comes first because the keyboard is requested for dialog.input, which must
                // be the focused view.
                dialog.input.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) dialog.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dialog.input, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
            case 1:
                Toast.makeText(target, R.string.exact_alarm_not_allowed, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
