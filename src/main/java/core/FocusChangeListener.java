/*
 * Copies the name or number edit into MainActivity's call settings each time the edit loses focus.
 */
package core;

import android.view.View;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;

/**
 * Carries an edit's text into the call settings when the edit loses focus: kind 0 the caller's
 * name, kind 1 the caller's number.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener
{
    private final MainActivity activity;
    private final int kind;

    public FocusChangeListener(MainActivity activity, int kind)
    {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Gaining focus does nothing; only losing it copies the text, so an empty edit stores an
        // empty string, not null.
        if (hasFocus)
            return;
        if (kind == 0)
            activity.callSettings.callerName = activity.nameEdit.getText().toString();
        else
            activity.callSettings.callerPhone = activity.phoneEdit.getText().toString();
    }
}
