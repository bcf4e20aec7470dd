/*
 * Runs a foreground service that waits for a scheduled fake call and then opens the calling
 * screen. Each start command loads the call settings into callData. It then either starts one
 * worker thread, or flags a restart and wakes the existing worker. The worker picks its wait by
 * triggerType: an exact alarm for a delay or a fixed time, an accelerometer listener, or no wait
 * at all. The worker, onStartCommand and onDestroy share the lock monitor and the restart and stop
 * flags. The alarm's own start command wakes the worker and opens the call screen, which then
 * stops the service.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.service;

import channels.NotificationChannelFactory;

import core.ServiceHelper;

import app.compat.MiscCompat;

import sensors.MotionListener;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;

import tasks.FocusRunnable;

import java.text.SimpleDateFormat;
import java.util.Date;

import notifications.NotificationBuilder;

import core.CallInfo;

public class BackgroundService extends Service implements Runnable {
   public static final int IDLE_STATE = 0;
   /**
    * Monitor the worker waits on; the alarm trigger, a restart and onDestroy each notify it while
    * holding it.
    */
   public final Object lock = new Object();
   /**
    * Filled from each start command's extras; run reads the trigger type and times, and
    * buildNotification and openCallScreen read it too.
    */
   public CallInfo callData;
   public MotionListener sensorListener;
   /**
    * Non-null while a worker thread is running or waiting.
    */
   public Thread worker;
   /**
    * Set by onStartCommand when new settings arrive for a running worker; run clears it and loops
    * with the new callData.
    */
   public boolean restartRequested;
   /**
    * Tells run to return at once; run clears it on the way out.
    */
   public boolean stopRequested;
   public PowerManager.WakeLock wakeLock;
   /**
    * Last PendingIntent handed to AlarmManager, kept so that it can be cancelled.
    */
   public PendingIntent alarmIntent;

   @Override
   public final void onCreate() {
      super.onCreate();
      this.callData = new CallInfo();
      // On Upside Down Cake and later the helper enters the foreground; earlier versions call
      // startForeground directly with ServiceHelper.NOTIFICATION_ID.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
         ServiceHelper.startForeground(this, this.buildNotification());
      } else {
         this.startForeground(ServiceHelper.NOTIFICATION_ID, this.buildNotification());
      }

      // One listener is built per service and reused across restarts; mode 3 in run registers it
      // on demand.
      MotionListener sensorListener = new MotionListener();
      sensorListener.lastUpdate = Long.MIN_VALUE;
      sensorListener.context = this;
      this.sensorListener = sensorListener;
      this.restartRequested = false;
      // The partial wake lock keeps the CPU running while the worker waits; it is only created
      // here and is acquired in run.
      PowerManager powerManager = (PowerManager)this.getSystemService("power");
      if (powerManager != null) {
         this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fakeCaller:wakelock");
      }

   }

   @Override
   public final int onStartCommand(Intent intent, int flags, int startId) {
      super.onStartCommand(intent, flags, startId);
      // A start from the scheduled alarm carries this extra: it wakes the worker so its wait ends,
      // then opens the call screen itself. The woken worker sees no restart and startNow false, so
      // it returns without opening a second screen.
      if (intent.getBooleanExtra("alarmManager.trigger", false)) {
         synchronized(this.lock) {
            this.lock.notifyAll();
         }

         this.openCallScreen();
      } else {
         // Any other start brings new settings, which replace the current ones before the worker
         // reads them.
         this.callData.readFrom(intent.getExtras());
         // The worker field is cleared by openCallScreen, so a start after a finished call creates a
         // fresh thread.
         if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
         } else {
            // The flag is set before the wake-up so the worker loops instead of returning once its
            // wait ends; the interrupt also ends a wait that has not yet begun.
            this.restartRequested = true;
            synchronized(this.lock) {
               this.worker.interrupt();
               this.lock.notifyAll();
            }
         }

         // Posting the notification again makes its text match the new trigger settings.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceHelper.startForeground(this, this.buildNotification());
         } else {
            this.startForeground(ServiceHelper.NOTIFICATION_ID, this.buildNotification());
         }
      }

      // START_REDELIVER_INTENT has the system restart the service with the last intent if it is
      // killed.
      return START_REDELIVER_INTENT;
   }

   public final Notification buildNotification() {
      String channelId = "miscellaneous";
      // From Oreo on, a notification needs a registered channel; earlier versions keep the fixed
      // id.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         NotificationChannel channel = NotificationChannelFactory.createChannel();
         NotificationManager notificationManager = (NotificationManager)this.getSystemService("notification");
         notificationManager.createNotificationChannel(channel);
         channelId = channel.getId();
      }

      StringBuilder contentText = new StringBuilder();
      // Mode 1 shows now plus triggerTime, so a delay of 60000 shows a time one minute from now.
      // Mode 2 shows triggerDate as is. Mode 3 shows the proximity text. Any other mode leaves
      // the text empty.
      switch (this.callData.triggerType) {
         case 1:
            contentText.append(this.getResources().getString(R.string.fake_call_scheduled));
            contentText.append(" ");
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");
            contentText.append(dateFormat.format(new Date(System.currentTimeMillis() + this.callData.triggerTime)));
            break;
         case 2:
            contentText.append(this.getResources().getString(R.string.fake_call_scheduled));
            contentText.append(" ");
            SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");
            contentText.append(dateFormatter.format(new Date(this.callData.triggerDate)));
            break;
         case 3:
            contentText.append(this.getResources().getString(R.string.fake_call_proximity_status_text));
      }

      NotificationBuilder builder = new NotificationBuilder(this, channelId);
      builder.notification.icon = R.drawable.ic_notification_icon;
      builder.priority = Notification.PRIORITY_DEFAULT;
      builder.contentTitle = NotificationBuilder.limitLength(this.getResources().getString(R.string.fake_call_title));
      builder.addFlag(Notification.FLAG_ONGOING_EVENT);
      builder.visibility = Notification.VISIBILITY_PUBLIC;
      builder.contentText = NotificationBuilder.limitLength(contentText.toString());
      // Tapping the notification opens MainActivity in a fresh task, with action fix_call and the
      // Bundle.removeCall extra set.
      Intent resultIntent = new Intent(this, MainActivity.class);
      resultIntent.setAction("fix_call");
      resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      resultIntent.putExtra("Bundle.removeCall", true);
      // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent; from S on a
      // mutability flag must be given, so FLAG_IMMUTABLE is added.
      int flag = PendingIntent.FLAG_UPDATE_CURRENT;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         flag |= PendingIntent.FLAG_IMMUTABLE;
      }

      builder.contentIntent = PendingIntent.getActivity(this, 0, resultIntent, flag);
      builder.addFlag(Notification.FLAG_ONGOING_EVENT);
      Notification notification = builder.build();
      notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
      return notification;
   }

   /**
    * Each call replaces alarmIntent; a restart and onDestroy cancel only the last one stored.
    */
   public final void scheduleAlarm(long triggerAtMillis) {
      // The alarm starts this service again with the trigger extra, which onStartCommand treats as
      // the moment to ring.
      Intent intent = new Intent(this, BackgroundService.class);
      intent.putExtra("alarmManager.trigger", true);
      int alarmFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : 0;
      // Request code 512 with an equal intent yields the same PendingIntent each time, so setting
      // a new alarm with it replaces the earlier one.
      this.alarmIntent = PendingIntent.getService(this, 512, intent, alarmFlag);
      AlarmManager alarmManager = (AlarmManager)this.getSystemService("alarm");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         // From S on, exact alarms can be denied; in that case no alarm is set and a FocusRunnable
         // is posted to the main thread instead.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            (new Handler(Looper.getMainLooper())).post(new FocusRunnable(this, 1));
         } else {
            MiscCompat.scheduleExactAlarm(alarmManager, triggerAtMillis, this.alarmIntent);
         }
      } else {
         // Before M, setExact with RTC_WAKEUP wakes the device at the given wall-clock time.
         alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, this.alarmIntent);
      }

   }

   public final void openCallScreen() {
      // Leaves the waiting state: the wake lock is released, the worker reference cleared and the
      // accelerometer listener removed.
      this.setWakeLockHeld(false);
      this.worker = null;
      MotionListener listener = this.sensorListener;
      if (listener.sensorManager != null) {
         listener.sensorManager.unregisterListener(listener);
         listener.sensorManager = null;
      }

      // The calling screen gets the same settings as extras; NEW_TASK is needed to start an
      // activity from a service context.
      Intent intent = new Intent(this, CallingScreen.class);
      intent.putExtras(this.callData.toBundle());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.startActivity(intent);
      this.stopForeground(true);
      // stopSelf leads to onDestroy, which, with worker already null, only drops the notification,
      // the sensor and the wake lock.
      this.stopSelf();
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      if (this.worker != null) {
         // Set before waking the worker so run() returns without calling openCallScreen.
         this.stopRequested = true;
         synchronized(this.lock) {
            this.worker.interrupt();
            this.lock.notifyAll();
         }

         // The alarm is cancelled only while a worker exists. After openCallScreen the worker is null and
         // this step is skipped.
         AlarmManager alarmManager = (AlarmManager)this.getSystemService("alarm");
         if (alarmManager != null && this.alarmIntent != null) {
            alarmManager.cancel(this.alarmIntent);
         }
      }

      // These steps run on every destroy, whether the call opened or the service stopped early;
      // each one checks first, so it does nothing when already done.
      this.stopForeground(true);
      if (this.sensorListener != null && this.sensorListener.sensorManager != null) {
         this.sensorListener.sensorManager.unregisterListener(this.sensorListener);
         this.sensorListener.sensorManager = null;
      }

      this.setWakeLockHeld(false);
   }

   /**
    * Acquire and release are guarded by isHeld, so repeated calls with the same value do nothing.
    */
   public final void setWakeLockHeld(boolean held) {
      if (held) {
         if (this.wakeLock != null && !this.wakeLock.isHeld()) {
            // The 360000 ms timeout, six minutes, lets the lock lapse by itself if it is never
            // released.
            this.wakeLock.acquire(360_000L);
         }
      } else if (this.wakeLock != null && this.wakeLock.isHeld()) {
         this.wakeLock.release();
      }

   }

   @Override
   public final void run() {
      // Alarm and sensor modes start the call from elsewhere; only other modes start it here.
      boolean startNow = false;
      // Each pass re-reads triggerType, so a restart applies the mode from the latest start
      // command.
      this.setWakeLockHeld(true);

      while(true) {
         // Cases 1 and 2 schedule the alarm and sleep until notified; case 3 registers the
         // accelerometer listener and sleeps; any other mode reaches default and asks for an
         // immediate call.
         switch (this.callData.triggerType) {
            case 1:
               // triggerTime is a delay from now, so 30000 puts the alarm 30 seconds ahead; case 2
               // passes triggerDate unchanged as the wall-clock time.
               this.scheduleAlarm(System.currentTimeMillis() + this.callData.triggerTime);
               synchronized(this.lock) {
                  try {
                     // The wait ends on the alarm's notify, a restart or onDestroy; an interrupt
                     // is caught and treated the same way.
                     this.lock.wait();
                  } catch (InterruptedException ignored) {
                  }
               }

               startNow = false;
               break;
            case 2:
               this.scheduleAlarm(this.callData.triggerDate);
               synchronized(this.lock) {
                  try {
                     this.lock.wait();
                  } catch (InterruptedException ignored) {
                  }
               }

               startNow = false;
               break;
            case 3:
               startNow = false;
               // The lock is held while registering, so a notify from another thread blocks until
               // this thread is inside wait.
               synchronized(this.lock) {
                  MotionListener listener = this.sensorListener;

                  try {
                     // Registration happens once per listener; after openCallScreen or a restart
                     // unregisters it, sensorManager is null again and the next pass registers
                     // anew.
                     if (listener.sensorManager == null) {
                        SensorManager sensorManager = (SensorManager)listener.context.getSystemService("sensor");
                        listener.sensorManager = sensorManager;
                        // The stored last readings are reset to zero, so the first sample is
                        // measured from zero.
                        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                        listener.lastY = 0.0F;
                        listener.lastX = 0.0F;
                        listener.lastZ = 0.0F;
                     }
                  } catch (Exception ex) {
                     // If registration fails, the listener is unregistered and the switch is left
                     // with startNow false, so no call is started.
                     MotionListener current = this.sensorListener;
                     if (current.sensorManager != null) {
                        current.sensorManager.unregisterListener(current);
                        current.sensorManager = null;
                     }
                     break;
                  }

                  try {
                     this.lock.wait();
                  } catch (InterruptedException ignored) {
                  }
                  // This break leaves the switch, not a loop, so mode 3 never reaches default.
                  break;
               }
            default:
               startNow = true;
         }

         // Checked first, so a destroy wins over a restart requested at the same time.
         if (this.stopRequested) {
            this.stopRequested = false;
            return;
         }

         // Without a restart this pass is final and the thread ends, opening the call screen only
         // when startNow is set.
         if (!this.restartRequested) {
            if (startNow) {
               this.openCallScreen();
            }

            return;
         }

         this.restartRequested = false;
         // A notified wait may return with the restart's interrupt still set; clear it so the
         // next pass waits again.
         Thread.interrupted();
         // The earlier alarm goes, so a switch to an untimed mode cannot ring it later.
         AlarmManager alarmManager = (AlarmManager)this.getSystemService("alarm");
         if (alarmManager != null && this.alarmIntent != null) {
            alarmManager.cancel(this.alarmIntent);
         }
         // The sensor is unregistered too, so a switch away from mode 3 leaves no listener behind,
         // and a repeat of mode 3 registers afresh.
         MotionListener listener = this.sensorListener;
         if (listener.sensorManager != null) {
            listener.sensorManager.unregisterListener(listener);
            listener.sensorManager = null;
         }
      }
   }

   @Override
   public final IBinder onBind(Intent intent) {
      // Binding is not supported; the service is only ever started.
      return null;
   }
}
