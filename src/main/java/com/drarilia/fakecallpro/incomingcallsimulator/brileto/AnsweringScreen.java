/*
 * Runs the answered-call screen. It reads the call details from the intent extras, picks a UI
 * controller by page type and shows it over the lock screen. It plays a ringback sound at a
 * quarter of the music volume and keeps an elapsed-time display. While the proximity sensor
 * reports near, it swaps in a hint layout. The caller info and the timer are set up in
 * onContentChanged, which runs on every setContentView. The first setContentView comes after
 * callInfo and the controller exist. Audio starts in onStart and is torn down in onEndCall or
 * onDestroy. Sensor updates are registered in onStart and onResume and dropped in onPause.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.brileto;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.R;

import app.brileto.AnsweringScreenBinder;

import core.ClockTask;
import core.CallInfo;

import screenui.AnsweringUi;
import screenui.ScreenController;

public class AnsweringScreen extends Activity implements SensorEventListener {
    public CallInfo callInfo;
    public AnsweringUi screenController;
    public MediaPlayer ringbackPlayer;
    /**
     * Set once in onCreate; formatElapsedTime counts from it.
     */
    public long startTime;
    public TextView timerView;
    public SensorManager sensorManager;
    public Sensor proximitySensor;
    /**
     * True while the hint layout is showing; onContentChanged then skips binding.
     */
    public boolean proximityNear = false;
    /**
     * Set in onCreate and passed to loadPhoto as the photo width.
     */
    public static int displayWidth;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        displayWidth = display.getWidth();
        this.startTime = System.currentTimeMillis();

        // An existing callInfo is kept, but readFrom overwrites it from the intent.
        if(this.callInfo == null){
            this.callInfo = new CallInfo();
        }

        this.callInfo.readFrom(this.getIntent().getExtras());

        // Page type 1 uses binder 1, type 3 uses ScreenController 6, types 4 and 5 use binder 2,
        // and any other value uses binder 0.
        switch(this.callInfo.pageType) {
            default:
                this.screenController = new AnsweringScreenBinder(0);
                break;
            case 1:
                this.screenController = new AnsweringScreenBinder(1);
                break;
            case 3: {
                this.screenController = new ScreenController(6);
                break;
            }
            case 4:
            case 5:
                this.screenController = new AnsweringScreenBinder(2);
                break;
        }

        // Triggers onContentChanged, which needs screenController and callInfo, so both must exist
        // by this point.
        setContentView(this.screenController.getContentLayout());
        getWindow().addFlags(
        	WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
        	WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
        	WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
        	WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        
        // May give null; playRingback checks for that on both paths.
        this.ringbackPlayer = this.callInfo.createPlayer(this, getContentResolver());

        this.sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        if(this.sensorManager != null) {
            this.proximitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Stops and releases the player and restores the saved music volume.
        playRingback(false);

        if(sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }

        this.screenController.release(this);
        System.gc();
    }

    /**
     * Music volume saved when ringback starts; stopping ringback writes it back.
     */
    public int savedVolume;

    /**
     * Starting does nothing unless an unreleased player exists and is idle. Stopping releases the
     * player and sets it to null, so a stop never runs twice and a later onStart cannot restart
     * the sound.
     */
    public final void playRingback(boolean play){
        if(play){
            if(ringbackPlayer != null && !ringbackPlayer.isPlaying()) {
                AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Integer division: a maximum of 15 gives 3.
                int ringbackVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4;

                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        ringbackVolume,
                        0
                );

                ringbackPlayer.start();
            }
        } else {
            if(ringbackPlayer != null) {
                if(ringbackPlayer.isPlaying()){
                    ringbackPlayer.stop();
                }
                ringbackPlayer.release();
                ringbackPlayer = null;

                AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0
                );
            }
        }
    }

    /**
     * Stops the audio and sensor updates before finishing; the same calls in onDestroy then find
     * no player to release.
     */
    public void onEndCall(View v){
        playRingback(false);
        if(sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }

        this.finish();
    }
    
    @Override
    public final void onContentChanged() {
      if(this.proximityNear){
        return;
      }
      // Rebinds on each content change, including the return from the hint layout.
      this.screenController.bindCallerInfo(this,
        this.callInfo.loadPhoto(this.getContentResolver(), displayWidth),
        this.callInfo.callerName,
        this.callInfo.callerPhone
      );

        this.timerView = this.screenController.getTimerView();
        if(this.timerView == null){
          return;
        }

        this.timerView.setText(
                this.formatElapsedTime()
        );

        // Hands a ClockTask to the timer view to run one second later.
        this.timerView.postDelayed(
                new ClockTask(this, 1),
                DateUtils.SECOND_IN_MILLIS
        );
    }

    public final String formatElapsedTime() {
        StringBuffer sb = new StringBuffer();
        // For example, 125300 ms gives 125 s, that is 2 min 5 s, shown as "02:05". There is no
        // hours field, so minutes just keep growing.
        int elapsedTime = (int)(System.currentTimeMillis() - this.startTime);
        int elapsedSeconds = elapsedTime / 1000;
        int minutes = elapsedSeconds / 60;
        int seconds = elapsedSeconds -(minutes*60);

        if(minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes).append(":");
        if(seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);

        return sb.toString();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if(this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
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

        // Registration happens here and in onStart; onPause drops it.
        if(this.sensorManager != null && this.proximitySensor != null) {
            this.sensorManager.registerListener(this, this.proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        playRingback(true);

        if(this.sensorManager != null && this.proximitySensor != null) {
            this.sensorManager.registerListener(this, this.proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A reading of 0 counts as near and any other value as far. The flag changes before
            // setContentView, so the onContentChanged it triggers sees the new state and only
            // binds when far.
            if(event.values[0] == 0) { // near
                if(!this.proximityNear) {
                    this.proximityNear = true;
                    setContentView(R.layout.proximity_hint);
                }
            } else { //far
                if(this.proximityNear) {
                    this.proximityNear = false;
                    setContentView(this.screenController.getContentLayout());
                }
            }
        }
    }

    @Override public final void onAccuracyChanged(Sensor sensor, int accuracy){};

}
