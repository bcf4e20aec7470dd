/*
 * Lets the user pick a calendar date and a time down to the second. On accept, it returns the
 * CallInfo received in the launching intent with triggerDate set to that moment in epoch
 * milliseconds. onCreate reads the CallInfo from the extras, turns the date picker's text black
 * and scales the header, subheader and button to the screen width. onStart resets both pickers to
 * the current moment each time the activity starts, so earlier choices are not kept across a stop
 * and restart. onClick reads the pickers back and compares the result with the clock, then either
 * finishes with RESULT_OK or shows a toast and stays open.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog.pickdate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ikovac.fakecall.view.TimePicker;
import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;

import java.util.Calendar;

import core.CallInfo;

/**
 * Activity shown as a dialog for a one-off date and time. It sends the caller's CallInfo back with
 * triggerDate set, and only when that moment is still ahead.
 */
public class PickDateDialog extends Activity implements View.OnClickListener {

    /**
     * Picker from the imported view package that carries seconds as well as hours and minutes;
     * onStart fills all three and onClick reads them back.
     */
    public TimePicker timePicker;
    public DatePicker datePicker;
    /**
     * Filled in onCreate from the intent extras; onClick writes triggerDate into it just before
     * returning it.
     */
    public CallInfo settings;

    @Override
    public void onClick(View view) {

        Calendar calendar = Calendar.getInstance();

        // getInstance starts at the current moment, and set replaces the fields up to seconds but
        // leaves the millisecond field as it was, so the result keeps the current sub-second part.
        // DatePicker months are zero-based like Calendar's, so getMonth passes straight through.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());

        // The moment must be strictly later than now. With the clock at 14:29:59.400, a pick of
        // 14:30:00 is accepted, but picking the current second is rejected, because the
        // milliseconds carried over are already past, and the dialog stays open.
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            settings.triggerDate = calendar.getTimeInMillis();
            // The result goes to whichever activity started this one for a result, not to the
            // component named here; the extras carry the CallInfo back.
            Intent returnIntent = new Intent(PickDateDialog.this, MainActivity.class);
            returnIntent.putExtras(settings.toBundle());
            setResult(RESULT_OK, returnIntent);
            finish();

        } else
            Toast.makeText(this, R.string.error_future_date_needed, Toast.LENGTH_SHORT).show();
    }

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pickpickdate_dialog);

        // On a new activity instance the field is null, so a fresh CallInfo is made and then
        // filled from the extras.
        if (settings == null)
            settings = new CallInfo();
        settings.readFrom(getIntent().getExtras());

        datePicker = findViewById(R.id.DatePicker);

        // to set text color = Black
        for (int i = 0; i < datePicker.getChildCount(); i++) {
            // Walks the DatePicker's own children, from LinearLayouts down to NumberPickers and
            // then to the EditText that shows each value; if the platform lays the picker out
            // differently, no instanceof check matches and the colors stay as they were.
            View dpChild = datePicker.getChildAt(i);
            if (dpChild instanceof LinearLayout) {
                LinearLayout dp_llayChild = (LinearLayout) dpChild;
                for (int j = 0; j < dp_llayChild.getChildCount(); j++) {
                    View dp_llayChild_i = dp_llayChild.getChildAt(j);
                    if (dp_llayChild_i instanceof NumberPicker) {
                        NumberPicker dp_NumberPickerChild = (NumberPicker) dp_llayChild_i;
                        for (int k = 0; k < dp_NumberPickerChild.getChildCount(); k++) {
                            View dp_llayChild_np_i = dp_NumberPickerChild.getChildAt(k);
                            if (dp_llayChild_np_i instanceof EditText) {
                                // Only the first EditText in each NumberPicker is recolored before
                                // the inner loop breaks; any exception is swallowed and the walk
                                // goes on.
                                try {
                                    ((EditText) dp_llayChild_np_i).setTextColor(Color.BLACK);
                                    break;
                                }
                                catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        }

        timePicker = findViewById(R.id.TimePicker);
        timePicker.setIs24HourView(true);

        Resources resources = getResources();
        Button acceptButton = findViewById(R.id.PickDate_Accept);
        acceptButton.setOnClickListener(this);

        // The cast to float keeps the fraction. With screenWidth 1080 and a resource value of 540,
        // the ratio is 2.0, so a text size of 20 becomes 40 px; each size below is a resource
        // integer times this ratio, in pixels.
        float ratio = ((float) MainActivity.screenWidth)
                / resources.getInteger(R.integer.ratioScreenWidthDialogWidth);

        TextView header = findViewById(R.id.PickDate_Header);
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.settingsTextSize) * ratio);
        header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (resources.getInteger(R.integer.settingsHeight) * ratio)));

        TextView subheader = findViewById(R.id.PickDate_Subheader);
        subheader.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.settingsTextSize) * ratio);
        subheader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (resources.getInteger(R.integer.settingsHeight) * ratio)));

        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.applyTextSize) * ratio);
    }

    @Override
    public final void onStart() {

        super.onStart();

        Calendar calendar = Calendar.getInstance();

        // This runs on every start after onCreate, so the pickers always open at the current date
        // and time; null means no date-change listener is attached.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setCurrentSecond(calendar.get(Calendar.SECOND));
    }
}
