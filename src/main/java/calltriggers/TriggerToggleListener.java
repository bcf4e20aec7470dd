/*
 * Makes CallTriggerDialog's toggles act as a one-choice group. A newly checked toggle unchecks the
 * rest, saves its position as the trigger type and closes the dialog with the result.
 */
package calltriggers;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.drarilia.fakecallpro.incomingcallsimulator.dialog.calltrigger.CallTriggerDialog;

/**
 * One of CallTriggerDialog's toggles: checking it unchecks the others, stores its index as the
 * trigger type and returns the result.
 */
public final class TriggerToggleListener implements CompoundButton.OnCheckedChangeListener
{
    private final CallTriggerDialog dialog;
    private final int index;

    public TriggerToggleListener(CallTriggerDialog dialog, int index)
    {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Unchecking the other buttons fires this listener for them with false, and this return
        // keeps it from recursing or finishing twice.
        if (!isChecked)
            return;
        ToggleButton[] buttons = dialog.toggleButtons;
        for (int i = 0; i < buttons.length; i++)
            if (i != index)
                buttons[i].setChecked(false);
        // The type is stored before finishWithResult so the returned state already holds the
        // choice.
        dialog.state.triggerType = (byte) index;
        dialog.finishWithResult();
    }
}
