/*
 * Drives the call page, trigger, delay and date dialogs the way MainActivity launches them, and
 * checks what each sends back into MainActivity's call settings and button labels. open() takes
 * the next activity MainActivity started for a result and builds that dialog from the very intent,
 * and back() returns the finished dialog's result code and data to MainActivity. The two must
 * alternate: open() stores the request that back() later answers, so a follow-up dialog can be
 * opened only after the previous result has been delivered. Between them the tests click toggles,
 * grid items and accept buttons as a user would.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.callpage.CallPageDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.calltrigger.CallTriggerDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.pickdate.PickDateDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.picktime.CustomTimeDialog;
import com.drarilia.fakecallpro.incomingcallsimulator.dialog.picktime.PickTimeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import callpages.PageAdapter;

/** The call page, trigger, delay and date dialogs, opened from MainActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OptionDialogsTest
{
    /**
     * Built anew before every test, so settings and labels start from MainActivity's defaults.
     */
    MainActivity main;
    /**
     * The last start-for-result taken by open(); back() and direct receiveResult calls answer this
     * request.
     */
    ShadowActivity.IntentForResult request;

    @Before
    public void setUp()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the dialog MainActivity asked for, with the intent it built. */
    <T extends Activity> ActivityController<T> open(Class<T> type)
    {
        // Each call takes one pending request off the shadow's queue, so calls must follow the
        // order in which MainActivity started the dialogs.
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // setup() brings the dialog to resumed and laid out, so its views can be clicked at once.
        return Robolectric.buildActivity(type, request.intent).setup();
    }

    /** Hands the closed dialog's result back to MainActivity. */
    void back(Activity dialog)
    {
        // A dialog that returns a result must already be finishing; an unfinished one fails here.
        assertTrue(dialog.isFinishing());
        // The result is matched to the stored request intent, so MainActivity's onActivityResult
        // sees the same request code it used.
        shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    String label(Button button)
    {
        return button.getText().toString();
    }

    @Test
    public void callPageGridSelectsAPageAndOkReturnsIt()
    {
        // A null view is passed, as for a click handler that ignores its argument.
        main.onShowCpDialog(null);
        ActivityController<CallPageDialog> controller = open(CallPageDialog.class);
        CallPageDialog dialog = controller.get();
        PageAdapter adapter = dialog.pageGrid.adapter;
        // The grid shows six pages; item 2 starts selected and item 3 carries the call_page_new
        // title.
        assertEquals(6, dialog.pageGrid.getChildCount());
        assertEquals(main.getString(R.string.call_page_new), adapter.items[3].title);
        assertTrue(adapter.items[2].selected);

        // Selecting item 4 moves the only selection there without closing the dialog; the OK
        // button returns it.
        dialog.pageGrid.performItemClick(dialog.pageGrid.getChildAt(4), 4, 4);
        assertEquals(4, dialog.pageGrid.getPageId());
        assertTrue(adapter.items[4].selected);
        assertFalse(adapter.items[2].selected);
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.call_page_ok).performClick();
        back(dialog);
        assertEquals(4, main.callSettings.pageType);
        // The button label ends with the chosen page's name, here call_page_mobile for page 4.
        assertTrue(label(main.callPageButton).endsWith(main.getString(R.string.call_page_mobile)));

        // The preview is taken before destroy, because destroying the dialog recycles the page
        // bitmaps and clears the adapter's items to null.
        Bitmap preview = adapter.items[0].bitmap;
        controller.destroy();
        assertTrue(preview.isRecycled());
        assertNull(adapter.items);
    }

    @Test
    public void triggerTogglesApplyOrOpenTheirFollowUp()
    {
        // Choosing toggle 1 unchecks toggle 0 and closes the trigger dialog, and MainActivity then
        // opens the delay picker.
        main.onShowCtDialog(null);
        CallTriggerDialog trigger = open(CallTriggerDialog.class).get();
        trigger.toggleButtons[1].performClick();
        assertFalse(trigger.toggleButtons[0].isChecked());
        back(trigger);

        PickTimeDialog time = open(PickTimeDialog.class).get();
        // Delay toggle 3 is labelled pick_time_30 and sets a 30 s delay, stored as 30000 ms with
        // trigger type 1.
        assertEquals(main.getString(R.string.pick_time_30), time.toggleButtons[3].getText().toString());
        time.toggleButtons[3].performClick();
        back(time);
        assertEquals(1, main.callSettings.triggerType);
        assertEquals(30000, main.callSettings.triggerTime);
        assertTrue(label(main.triggerButton).contains("30"));

        // Cancelling the date picker keeps the delay trigger.
        main.onShowCtDialog(null);
        trigger = open(CallTriggerDialog.class).get();
        // Toggle 2 opens the date picker next; a cancelled result there leaves trigger type 1 in
        // place.
        trigger.toggleButtons[2].performClick();
        back(trigger);
        open(PickDateDialog.class);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, main.callSettings.triggerType);

        main.onShowCtDialog(null);
        trigger = open(CallTriggerDialog.class).get();
        // Toggle 3 needs no follow-up dialog: the type becomes 3 at once and the label ends with
        // label_custom_called.
        trigger.toggleButtons[3].performClick();
        back(trigger);
        assertEquals(3, main.callSettings.triggerType);
        assertTrue(label(main.triggerButton).endsWith(main.getString(R.string.label_custom_called)));
    }

    @Test
    public void customDelayAcceptsWholeSecondsWithinTheMaximum()
    {
        main.onShowCtDialog(null);
        CallTriggerDialog trigger = open(CallTriggerDialog.class).get();
        trigger.toggleButtons[1].performClick();
        back(trigger);
        PickTimeDialog time = open(PickTimeDialog.class).get();
        // Delay toggle 6 opens the custom delay dialog instead of setting a delay.
        time.toggleButtons[6].performClick();
        back(time);

        CustomTimeDialog custom = open(CustomTimeDialog.class).get();
        // The input's focus and soft keyboard come only after 200 ms of idle time, so they are
        // requested after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(custom.input.hasFocus());
        assertTrue(shadowOf(custom.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        int max = custom.getResources().getInteger(R.integer.maxCallTimeTotalSeconds);
        String invalid = main.getString(R.string.error_invalid_integer);
        // Each entry pairs an input with its toast: 0 is too low, max + 1 is too high with the
        // maximum appended, and an empty string or "12a" is not a whole number.
        String[][] cases = {
                {"0", main.getString(R.string.error_duration_too_low)},
                {String.valueOf(max + 1), main.getString(R.string.error_duration_too_high) + " " + max},
                {"", invalid},
                {"12a", invalid}};
        View accept = custom.findViewById(R.id.CustomTimeDurationAccept);
        for (String[] c : cases)
        {
            custom.input.setText(c[0]);
            accept.performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // Every rejected input leaves the dialog open so the user can correct it.
            assertFalse(custom.isFinishing());
        }
        custom.input.setText("45");
        accept.performClick();
        back(custom);
        // The accepted input is in whole seconds and stored in milliseconds, so 45 becomes 45000.
        assertEquals(45000, main.callSettings.triggerTime);
        assertTrue(label(main.triggerButton).contains("45"));
    }

    @Test
    public void dateDialogReturnsOnlyAFutureMoment()
    {
        main.onShowCtDialog(null);
        CallTriggerDialog trigger = open(CallTriggerDialog.class).get();
        trigger.toggleButtons[2].performClick();
        back(trigger);
        PickDateDialog date = open(PickDateDialog.class).get();
        View accept = date.findViewById(R.id.PickDate_Accept);
        DatePicker picker = date.datePicker;
        Calendar now = Calendar.getInstance();

        // The first of this month a year ago is in the past, so accept shows
        // error_future_date_needed and the dialog stays open.
        picker.updateDate(now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH), 1);
        accept.performClick();
        assertEquals(main.getString(R.string.error_future_date_needed), ShadowToast.getTextOfLatestToast());
        assertFalse(date.isFinishing());

        // Month 5 is June because Calendar months start at 0, so the date chosen is 15 June next
        // year at 13:45:30.
        picker.updateDate(now.get(Calendar.YEAR) + 1, 5, 15);
        date.timePicker.setCurrentHour(13);
        date.timePicker.setCurrentMinute(45);
        date.timePicker.setCurrentSecond(30);
        accept.performClick();
        back(date);
        Calendar chosen = Calendar.getInstance();
        // triggerDate holds epoch milliseconds, read back through a Calendar to check year, hour
        // and second.
        chosen.setTimeInMillis(main.callSettings.triggerDate);
        assertEquals(now.get(Calendar.YEAR) + 1, chosen.get(Calendar.YEAR));
        assertEquals(13, chosen.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, chosen.get(Calendar.SECOND));
        assertEquals(2, main.callSettings.triggerType);
        // The label shows day.month.year hours:minutes and leaves out the seconds, for example
        // 15.06 of next year then 13:45.
        assertTrue(label(main.triggerButton).endsWith("15.06." + (now.get(Calendar.YEAR) + 1) + " 13:45"));
    }

    /** Records which bitmap the layout draws behind its button. */
    static final class BitmapCanvas extends Canvas
    {
        /**
         * Holds only the last bitmap drawn, so after a draw it names the final image the layout
         * painted.
         */
        Bitmap drawn;

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint)
        {
            drawn = bitmap;
        }
    }

    @Test
    public void okButtonLayoutDrawsItsTwoStates()
    {
        main.onShowCpDialog(null);
        CallPageDialog dialog = open(CallPageDialog.class).get();
        // The OK button's parent is the layout that paints the button's background bitmaps.
        DialogLayoutForButtonOk layout = (DialogLayoutForButtonOk) dialog.findViewById(R.id.call_page_ok).getParent();
        assertNotNull(layout.normalBitmap);
        assertNotNull(layout.pressedBitmap);
        BitmapCanvas canvas = new BitmapCanvas();
        // The same canvas is reused; each dispatchDraw overwrites the recorded bitmap, so
        // unpressed draws normalBitmap and a pressed button draws pressedBitmap.
        layout.dispatchDraw(canvas);
        assertSame(layout.normalBitmap, canvas.drawn);
        layout.okButton.setPressed(true);
        layout.dispatchDraw(canvas);
        assertSame(layout.pressedBitmap, canvas.drawn);
    }
}
