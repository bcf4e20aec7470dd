/*
 * Checks how BackgroundService turns a CallInfo bundle into a fake call. Each test starts the
 * service with the bundle MainActivity would send, and the service puts up a foreground
 * notification. Its worker thread then either sets one exact alarm (trigger types 1 and 2, by
 * delay or by date) or listens to the accelerometer (type 3). A fired alarm's intent restarts the
 * service, which opens CallingScreen with the same CallInfo and stops itself. Because the worker
 * runs off the main thread, tests poll with await while running the main looper, and they compare
 * alarm times and notification text against a clock window taken before and after the start.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.drarilia.fakecallpro.incomingcallsimulator.MainActivity;
import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.CallingScreen;

import core.CallInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The scheduled call: delay, date, shake, restarts from the launcher shortcuts, removal. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Alarms the service sets are read from this shadow; awaitAlarm expects exactly one at a time.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Starts the service as MainActivity does, with the settings' bundle as extras. */
    private ServiceController<BackgroundService> start(byte type, int delay, long date)
    {
        // startId 1 is the first start; later restarts of the same controller pass higher ids.
        return Robolectric.buildService(BackgroundService.class, intent(type, delay, date)).create().startCommand(0, 1);
    }

    private Intent intent(byte type, int delay, long date)
    {
        CallInfo info = new CallInfo();
        info.callerName = "Ann";
        info.callerPhone = "555 0100";
        info.pageType = 3;
        info.triggerType = type;
        info.triggerTime = delay;
        info.triggerDate = date;
        // The extras are CallInfo's own bundle, which assertCallStarted reads back from the call
        // screen's intent with readFrom.
        return new Intent(app, BackgroundService.class).putExtras(info.toBundle());
    }

    /** The worker thread schedules; wait for it while running the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException
    {
        // Up to 1000 rounds of 10 ms, about 10 seconds; each round also runs tasks posted to the
        // main looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    private static String at(long time)
    {
        // The format has second resolution, so two moments a few milliseconds apart print
        // differently when a second boundary falls between them.
        return new SimpleDateFormat("HH:mm:ss dd.MM.yyyy").format(new Date(time));
    }

    private String text(BackgroundService service)
    {
        return shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText().toString();
    }

    /** The alarm is due between before and after (plus the delay), the moment the worker took "now". */
    private ScheduledAlarm awaitAlarm(long before, long after) throws InterruptedException
    {
        // Requires exactly one scheduled alarm, so a restart must move the alarm rather than add
        // another.
        await(() -> alarms.getScheduledAlarms().size() == 1
                && alarms.peekNextScheduledAlarm().triggerAtTime >= before
                && alarms.peekNextScheduledAlarm().triggerAtTime <= after);
        return alarms.peekNextScheduledAlarm();
    }

    private void assertScheduledText(BackgroundService service, long before, long after)
    {
        String prefix = app.getString(R.string.fake_call_scheduled) + " ";
        String text = text(service);
        // The service read its clock somewhere between before and after, so either second is
        // accepted; for example 12:00:59.998 and 12:01:00.004 both pass.
        assertTrue(text, text.equals(prefix + at(before)) || text.equals(prefix + at(after)));
    }

    private static void send(ShadowSensorManager sensors, Sensor sensor, long millis, float... values)
    {
        // Sensor timestamps are in nanoseconds: 1100 ms becomes 1,100,000,000.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(millis * 1000000L).build());
    }

    /** The call screen was opened with the service's settings and the service stopped itself. */
    private void assertCallStarted(BackgroundService service)
    {
        // Takes the oldest started activity, so the call screen must be the first launch since the
        // last one taken.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallingScreen.class.getName(), call.getComponent().getClassName());
        CallInfo sent = new CallInfo();
        sent.readFrom(call.getExtras());
        assertEquals("Ann", sent.callerName);
        assertEquals(3, sent.pageType);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void delayRingsThroughTheExactAlarm() throws Exception
    {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // before and after bracket the moment the service read the clock, each shifted by the 30 s
        // delay.
        long before = System.currentTimeMillis() + 30000;
        ServiceController<BackgroundService> controller = start((byte) 1, 30000, 0);
        BackgroundService service = controller.get();
        long after = System.currentTimeMillis() + 30000;

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(4096, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.getForegroundServiceType());
        assertEquals(app.getString(R.string.fake_call_title), shadowOf(notification).getContentTitle().toString());
        assertScheduledText(service, before, after);

        // One more second of slack at the top, because the worker reads its own clock after the
        // start has returned.
        ScheduledAlarm alarm = awaitAlarm(before, after + 1000);
        // Nothing is launched before the alarm fires.
        assertNull(shadowOf(app).peekNextStartedActivity());

        alarms.fireAlarm(alarm);
        Intent fired = shadowOf(app).getNextStartedService();
        // The fired alarm restarts the service with alarmManager.trigger set; it is fed in as
        // start 2, which opens the call.
        assertTrue(fired.getBooleanExtra("alarmManager.trigger", false));
        controller.withIntent(fired).startCommand(0, 2);
        assertCallStarted(service);
        assertNull(service.worker);
    }

    @Test
    public void withoutExactAlarmGrantTheUserIsToldWhy() throws Exception
    {
        // Without the grant the worker tells the user with a toast and sets no alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        ServiceController<BackgroundService> controller = start((byte) 1, 10000, 0);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.exact_alarm_not_allowed), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        controller.destroy();
    }

    @Test
    public void dateSchedulesTheAlarmAtThatMoment() throws Exception
    {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Three hours ahead while a 10 s delay is also passed, so an alarm landing exactly on date
        // shows that the date, not the delay, was used.
        long date = System.currentTimeMillis() + 3 * 3600 * 1000L;
        ServiceController<BackgroundService> controller = start((byte) 2, 10000, date);
        // For a date the text shows the date itself rather than now plus a delay, so it is
        // compared exactly.
        assertEquals(app.getString(R.string.fake_call_scheduled) + " " + at(date), text(controller.get()));
        awaitAlarm(date, date);
        controller.destroy();
        // Destroying the service cancels its alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void shakeStartsTheCallGentleMovementDoesNot() throws Exception
    {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before the start so the service finds an accelerometer to listen to.
        shadowSensors.addSensor(accelerometer);
        BackgroundService service = start((byte) 3, 10000, 0).get();
        // A shake trigger shows its own status text and no scheduled time.
        assertEquals(app.getString(R.string.fake_call_proximity_status_text), text(service));
        // The listener is registered from the worker, so the test waits for it.
        await(() -> shadowSensors.hasListener(service.sensorListener, accelerometer));

        // Three readings 100 ms apart, close to rest, with no component changing by more than 0.5,
        // give the baseline.
        send(shadowSensors, accelerometer, 1000, 0f, 0f, 9.8f);
        send(shadowSensors, accelerometer, 1100, 0.5f, 0.3f, 9.6f);
        send(shadowSensors, accelerometer, 1200, 1f, 0.2f, 9.7f);
        // A large change spread over a whole second is a turn, not a shake.
        send(shadowSensors, accelerometer, 2200, 9.8f, 0f, 0f);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // 100 ms after the last reading the components change by 17.8, 12 and 3, a jolt quick
        // enough to start the call.
        send(shadowSensors, accelerometer, 2300, -8f, 12f, 3f);
        assertCallStarted(service);
        // The listener is removed once the call starts.
        assertFalse(shadowSensors.hasListener(service.sensorListener));
    }

    @Test
    public void switchingFromADelayToShakeDropsTheAlarm() throws Exception
    {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        long before = System.currentTimeMillis() + 30000;
        ServiceController<BackgroundService> controller = start((byte) 1, 30000, 0);
        awaitAlarm(before, System.currentTimeMillis() + 31000);

        // Restarting the same service with a shake trigger as start 2 must cancel the pending
        // alarm and register the listener.
        BackgroundService service = controller.withIntent(intent((byte) 3, 30000, 0)).startCommand(0, 2).get();
        await(() -> sensors.hasListener(service.sensorListener, accelerometer));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        controller.destroy();
    }

    @Test
    public void eachShortcutInARowMovesTheOneAlarmAndTheWorkerWaitsAgain() throws Exception
    {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowSettings.setCanDrawOverlays(true);
        String[] actions = {"RUN.IN.20SEC", "RUN.IN.10SEC", "RUN.IN.5SEC"};
        int[] delays = {20000, 10000, 5000};
        ServiceController<BackgroundService> controller = null;
        // A restart's interrupt races its notify, so one round may miss a lost worker; four rounds do not.
        for (int n = 0; n < 4 * actions.length; n++)
        {
            int i = n % actions.length;
            long before = System.currentTimeMillis() + delays[i];
            // Opening MainActivity with a shortcut action starts the service; the next line takes
            // that start request.
            Robolectric.buildActivity(MainActivity.class, new Intent(actions[i]).setClass(app, MainActivity.class)).setup();
            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals(BackgroundService.class.getName(), intent.getComponent().getClassName());
            // The first round creates the service and later rounds restart it with startId n + 1,
            // so the ids keep rising.
            controller = controller == null ? Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1)
                    : controller.withIntent(intent).startCommand(0, n + 1);
            BackgroundService service = controller.get();
            assertScheduledText(service, before, System.currentTimeMillis() + delays[i]);
            // Still one alarm, now due at this round's delay.
            awaitAlarm(before, System.currentTimeMillis() + delays[i] + 1000);
            // The worker must be waiting again before the next restart, or a lost worker would
            // show here.
            await(() -> service.worker.getState() == Thread.State.WAITING);
        }
        controller.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void notificationTapRemovesTheCallOnARunThatShowsTheRatePrompt() throws Exception
    {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        CallInfo stored = new CallInfo();
        // firstTime false plus a run counter of 1, written to the preference files, put the next
        // MainActivity launch on a run that shows the rate prompt.
        stored.firstTime = false;
        stored.saveTo(app.getSharedPreferences("FakeCallPro.sharedName", 0).edit());
        app.getSharedPreferences("FakeCallPro.sharedName2", 0).edit().putInt("FakeCallPro.appRunCounter", 1).commit();
        long before = System.currentTimeMillis();
        ServiceController<BackgroundService> controller = start((byte) 1, 60000, 0);
        awaitAlarm(before + 60000, before + 61000);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // The notification's tap intent is the one MainActivity is opened with.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rate_dialog_title), shadowOf(rate).getTitle().toString());
        // Opening from the tap stops the service.
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // The call never started.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
