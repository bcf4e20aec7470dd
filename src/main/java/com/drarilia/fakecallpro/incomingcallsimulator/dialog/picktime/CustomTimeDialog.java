/*
 * Reads a whole number of seconds from a text field. When the number is in range, it returns the
 * CallInfo from the launching intent with triggerTime set in milliseconds. onCreate loads the
 * upper limit from resources, fills the CallInfo from the extras, sizes the views to the screen
 * width and asks for the soft keyboard. onStart clears the field on each start, and onResume
 * refocuses it and posts a FocusRunnable 100 ms later. onClick validates the text, then either
 * finishes with RESULT_OK or shows a single toast naming the problem.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog.picktime;

import tasks.FocusRunnable;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;

import core.CallInfo;

/**
 * Asks for a delay in whole seconds, accepted only from 1 to maxSeconds, and sends the caller's
 * CallInfo back with triggerTime set.
 */
public class CustomTimeDialog extends Activity implements View.OnClickListener {

    /**
     * Exclusive lower bound: values equal to or below it are rejected, so 1 is the smallest
     * accepted delay.
     */
    public final static int minDuration = 0;
    public EditText input;
    public int maxSeconds;
    public CallInfo settings;

    @Override
    public void onClick(View view) {

        // Stays null only on the accepted path; any branch that sets it leaves the dialog open and
        // shows the text as a toast.
        String message = null;
        try {
            // parseInt does not trim, so empty text, spaces, letters or a value beyond int range
            // all throw and end at the invalid-integer message.
            int input_value = Integer.parseInt(input.getText().toString());
            if (input_value <= minDuration)
                message = getResources().getString(R.string.error_duration_too_low);
            else if (input_value > maxSeconds) {
                final Resources resources = getResources();
                // The limit itself is appended after a space so the user sees the highest allowed
                // value.
                message = resources.getString(R.string.error_duration_too_high) + " " + maxSeconds;
            } else {

                // Converts seconds to milliseconds, so an entry of 90 stores 90000.
                settings.triggerTime = input_value * 1000;
                Intent returnIntent = new Intent(CustomTimeDialog.this, MainActivity.class);
                returnIntent.putExtras(settings.toBundle());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        } catch (Exception e) {
            // Catches any Exception from the whole try block, so a failure while building the
            // result also shows the invalid-integer message.
            message = getResources().getString(R.string.error_invalid_integer);
        }
        if (message != null)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_time_dialog);

        final Resources resources = getResources();
        // The upper bound is read once per creation from an integer resource and holds in onClick.
        maxSeconds = resources.getInteger(R.integer.maxCallTimeTotalSeconds);

        if (settings == null)
            settings = new CallInfo();
        settings.readFrom(getIntent().getExtras());

        input = findViewById(R.id.CustomTimeDuration);
        Button acceptButton = findViewById(R.id.CustomTimeDurationAccept);
        acceptButton.setOnClickListener(this);

        float ratio = ((float) MainActivity.screenWidth)
                / resources.getInteger(R.integer.ratioScreenWidthDialogWidth);

        final int field_height = (int) (resources.getInteger(R.integer.ratioScreenWidthEditTextHeight) * ratio);

        TextView header = findViewById(R.id.CustomTimeDuration_Header);
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.settingsTextSize) * ratio);
        header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (resources.getInteger(R.integer.settingsHeight) * ratio)));

        input.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.settingsTextSize) * ratio);
        input.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, field_height));

        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getInteger(R.integer.applyTextSize) * ratio);

        // Focus and an implicit keyboard request at creation; onResume asks for focus again and
        // also schedules a delayed FocusRunnable.
        input.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public final void onResume() {

        super.onResume();
        input.requestFocus();
        // A Handler created here is tied to the main thread's looper, so the runnable runs on the
        // UI thread 100 ms after resuming.
        new Handler().postDelayed(new FocusRunnable(this, 0), 100);
    }

    @Override
    public final void onStart() {

        super.onStart();
        // Clears the field each time the activity starts, so text typed before a stop is not kept.
        input.setText(null);
    }
}
