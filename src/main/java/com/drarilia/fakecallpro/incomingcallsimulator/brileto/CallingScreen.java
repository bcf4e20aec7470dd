/*
 * Runs the ringing stage of a simulated incoming call. It reads the call details from the intent
 * extras, picks a UI controller by page type and shows it over the lock screen. It rings and
 * vibrates while in the foreground. Once the content is set, it posts a ClockTask on the
 * controller's timeout view, delayed by the maximum ring time. Answering hands the same call
 * bundle to AnsweringScreen. Declining posts a missed-call notification that opens the call log.
 * Both paths first remove the pending task from contentView.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CallLog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drarilia.fakecallpro.incomingcallsimulator.R;

import channels.NotificationChannelFactory;

import notifications.NotificationBuilder;

import ringui.CallScreenLayout;

import core.ClockTask;
import core.CallInfo;

import screenui.CallingUi;
import screenui.ScreenController;

import app.pool.CallingLayout;

public class CallingScreen extends Activity {
    public CallingUi screenController;
    public CallInfo callInfo;
    public Ringtone ringtone;
    public View contentView;
    /**
     * Created in onCreate before setContentView, because onContentChanged posts it right away.
     */
    public ClockTask timeoutTask;
    public Vibrator vibrator;
    /**
     * Starts at once, then alternates between the on and off periods; vibrate repeats from index
     * 1, so it loops until cancel.
     */
    public long[] vibratePattern;
    public Resources resources;
    /**
     * Stays 0 until onCreate; getScreenWidth falls back to the system metrics while it is not
     * positive.
     */
    public static int screenWidth = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        if(screenWidth <= 0){ // fall back to the system display metrics
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        this.resources = getResources();
        this.timeoutTask = new ClockTask(this, 2);

        if(this.callInfo == null){
            this.callInfo = new CallInfo();
        }

        this.callInfo.readFrom(this.getIntent().getExtras());
        
        // Page type 1 uses CallScreenLayout 5, type 3 uses CallingLayout, types 4 and 5 use
        // ScreenController 8, and any other value uses CallScreenLayout 1.
        switch(this.callInfo.pageType) {
          /* fallback for any other style: plain look */
          default:
            this.screenController = new CallScreenLayout(1, false);
            break;
          case 1:
            this.screenController = new CallScreenLayout(5, false);
            break;
          case 3:
            this.screenController = new CallingLayout();
            break;
          case 4:
          case 5:
            this.screenController = new ScreenController(8);
            break;
        }

       // Triggers onContentChanged, which needs the resources, the task and callInfo set just
       // above.
       setContentView(this.screenController.getContentLayout());

       getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
       );

        // May be null; setRinging checks for it.
        this.ringtone = this.callInfo.getRingtone(this);

        this.vibratePattern = new long[]{
            0,
            this.resources.getInteger(R.integer.ringtone_vibrator_on_period),
            this.resources.getInteger(R.integer.ringtone_vibrator_off_period)
        };
        this.vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A screen left before the ring time is up posts no missed call afterwards.
        if (this.contentView != null) {
            this.contentView.removeCallbacks(timeoutTask);
        }
        this.screenController.destroy();
        System.gc();
    }

    /**
     * The isPlaying checks keep the back-to-back calls from onStart and onResume from starting the
     * ringtone twice. Vibration only starts when the call has it enabled, but stopping cancels it
     * either way.
     */
    public final void setRinging(boolean ringing){
        try {
            if(ringing == true) {
                if (this.ringtone != null && !this.ringtone.isPlaying()) {
                    this.ringtone.play();
                }
                if(this.vibrator != null && this.callInfo.vibration) {
                    this.vibrator.vibrate(this.vibratePattern, 1);
                }
            } else {
                if (this.ringtone != null && this.ringtone.isPlaying()) {
                    this.ringtone.stop();
                }

                if (this.vibrator != null) {
                    this.vibrator.cancel();
                }
            }
        } catch(IllegalStateException e) {
            // ignored
        }
    }

    public static int getScreenWidth(){
        if(screenWidth <= 0){ // fall back to the system display metrics
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        return screenWidth;
    }

    /**
     * Removes any pending timeout and shows a missed-call notification that opens the call log,
     * then finishes.
     */
    public final void showMissedCallNotification(){
        if(contentView != null) {
            this.contentView.removeCallbacks(timeoutTask);
        }

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType(CallLog.Calls.CONTENT_TYPE);
        // Needed because the intent is started from a notification, outside any task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String channelId;
        // From Android 8 on, a notification must name a registered channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = NotificationChannelFactory.createChannel();
            final NotificationManager manager =
                    (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(channel);
            channelId = channel.getId();
        } else {
            channelId = "miscellaneous";
        }

        int pendingIntentFlag;
        // From Android 12 on, a PendingIntent must state its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT
                    | PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        final String title = this.resources.getString(R.string.missed_call_title);
        final NotificationBuilder builder =
                new NotificationBuilder(this, channelId);

        builder.notification.icon = R.drawable.ic_stat_missed_call;
        builder.addFlag(Notification.FLAG_AUTO_CANCEL);
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentText = NotificationBuilder.limitLength(
            this.resources.getString(R.string.call_summary_caption) + " " +
            this.callInfo.callerName + " (" + this.callInfo.callerPhone + ")");
        builder.notification.tickerText = NotificationBuilder.limitLength(title);
        builder.showWhen = true;
        builder.contentIntent =
            PendingIntent.getActivity(this, 1, intent, pendingIntentFlag);
        builder.priority = Notification.PRIORITY_HIGH;
        builder.visibility = Notification.VISIBILITY_PUBLIC;

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(
            1,
            builder.build()
        );

        finish();
    }

    @Override
    public final void onContentChanged() {
        this.screenController.showCallerInfo(this,
          this.callInfo.loadPhoto(this.getContentResolver(), screenWidth),
          this.callInfo.callerName,
          this.callInfo.callerPhone
        );

        /* contentView is kept so the timeout can be removed
         * when the call is answered or declined */
        this.contentView = this.screenController.getTimeoutView();
        // With no timeout view, nothing is posted and the ringing lasts until the user acts or the
        // screen pauses.
        if(this.contentView == null){
            return;
        }

        // The delay comes from an integer resource, in milliseconds.
        this.contentView.postDelayed(
                timeoutTask,
                this.resources.getInteger(R.integer.max_call_ring_time)
        );
    }

    /**
     * Declining is recorded as a missed call.
     */
    public void onCancelCall(View v) {
        this.showMissedCallNotification();
    }

    public void onAnswerCall(View v) {
        if(this.contentView != null) {
            this.contentView.removeCallbacks(timeoutTask);
        }
        Intent intent = new Intent(this, AnsweringScreen.class);
        // The extras hold the same details, so AnsweringScreen's readFrom rebuilds this call.
        intent.putExtras(this.callInfo.toBundle());
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.setRinging(true);
    }

    @Override
    public final void onResume() {
        super.onResume();

        (getWindow()).getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        this.setRinging(true);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Stops the ringtone and vibration whenever the screen leaves the foreground; onResume
        // starts them again.
        this.setRinging(false);
    }
}
