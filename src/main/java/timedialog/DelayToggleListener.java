/*
 * Keeps PickTimeDialog's toggles mutually exclusive and records the checked toggle's index in
 * settings.timeOption before handing the result back through PickTimeDialog.returnResult.
 */
package timedialog;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.drarilia.fakecallpro.incomingcallsimulator.dialog.picktime.PickTimeDialog;

/**
 * One of PickTimeDialog's toggles: checking it unchecks the others, stores its index as the delay
 * option (0..5 the preset delays, 6 custom) and returns the result.
 */
public final class DelayToggleListener implements CompoundButton.OnCheckedChangeListener
{
    private final PickTimeDialog dialog;
    private final int index;

    public DelayToggleListener(PickTimeDialog dialog, int index)
    {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Unchecking the other buttons below calls their listeners with false; returning here
        // stops them from storing or returning a second time.
        if (!isChecked)
            return;
        ToggleButton[] buttons = dialog.toggleButtons;
        for (int i = 0; i < buttons.length; i++)
            if (i != index)
                buttons[i].setChecked(false);
        // Indexes 0 to 6 fit a byte unchanged.
        dialog.settings.timeOption = (byte) index;
        PickTimeDialog.returnResult(dialog);
    }
}
