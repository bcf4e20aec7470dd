/*
 * Tests three groups of static helpers under Robolectric. BackCompat reads an intent extra and
 * registers back callbacks at fixed priorities. JobCompat builds content-trigger jobs, compares
 * locale lists and wraps a zzac as a spliterator. MiscCompat checks a permission, builds a web
 * message and schedules an exact alarm. The tests also check that each GlideCompat class is
 * abstract and extends com.bumptech.glide.Intrinsics.
 */
package app.compat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.LocaleList;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;
import com.google.android.gms.internal.common.zzac;
import com.inmobi.media.t6;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Spliterator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {

    @Test
    public void backCompatReadsTelemetryAndRegistersByPriority() {
        // Package-info flags built from nothing carry the value 0.
        assertEquals(0L, BackCompat.createPackageInfoFlags().getValue());
        t6 info = new t6(true);
        // The telemetry extra comes back only when it is stored under lpTelemetryControlInfo with
        // the expected type; a missing key or another Parcelable gives null.
        assertTrue(((t6) BackCompat.getTelemetryInfo(new Intent().putExtra("lpTelemetryControlInfo", info))).enabled);
        assertNull(BackCompat.getTelemetryInfo(new Intent()));
        assertNull(BackCompat.getTelemetryInfo(new Intent().putExtra("lpTelemetryControlInfo", new Intent())));

        List<Object> got = new ArrayList<>();
        // This dispatcher records each registration as its priority followed by its callback, so
        // got shows the exact order and priorities used.
        OnBackInvokedDispatcher dispatcher = new OnBackInvokedDispatcher() {
            @Override public void registerOnBackInvokedCallback(int priority, OnBackInvokedCallback cb) { got.add(priority); got.add(cb); }
            @Override public void unregisterOnBackInvokedCallback(OnBackInvokedCallback cb) { }
        };
        OnBackInvokedCallback plain = () -> { };
        androidx.activity.BackInvokedCallback overlay = new androidx.activity.BackInvokedCallback(() -> got.add("back"));
        BackCompat.registerDefaultBackCallback(dispatcher, plain);
        BackCompat.registerOverlayBackCallback(dispatcher, overlay);
        overlay.onBackInvoked();
        // 0 and 1000000 are the platform's default and overlay priorities; the trailing "back"
        // shows that the overlay callback runs the lambda it wraps.
        assertEquals(List.of(0, plain, 1000000, overlay, "back"), got);
    }

    @Test
    public void jobCompatBuildsContentTriggersAndSpliterators() {
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName("p", "p.Job"));
        Uri uri = Uri.parse("content://media/external");
        // FLAG_NOTIFY_FOR_DESCENDANTS makes changes beneath the URI also trigger the job.
        JobCompat.addContentUri(builder, JobCompat.createTriggerContentUri(uri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        JobCompat.setContentUpdateDelay(builder, 500);
        JobCompat.setContentMaxDelay(builder, 2000);
        JobInfo job = builder.build();
        assertEquals(uri, job.getTriggerContentUris()[0].getUri());
        // Both delays are in milliseconds and come back unchanged from the built JobInfo.
        assertEquals(500, job.getTriggerContentUpdateDelay());
        assertEquals(2000, job.getTriggerContentMaxDelay());
        LocaleList locales = LocaleList.forLanguageTags("de-DE,en");
        assertTrue(JobCompat.localeListEquals(LocaleList.forLanguageTags("de-DE,en"), locales));
        // A null first list compares unequal to a real one.
        assertFalse(JobCompat.localeListEquals(null, locales));
        Spliterator<?> split = JobCompat.toSpliterator(new zzac<>("a", "b"));
        // A zzac of two elements gives an ordered, non-null, immutable spliterator of exact size
        // 2.
        assertTrue(split.hasCharacteristics(Spliterator.ORDERED | Spliterator.NONNULL | Spliterator.IMMUTABLE));
        assertEquals(2, split.getExactSizeIfKnown());
        for (Class<?> c : new Class<?>[] {GlideCompatL.class, GlideCompatM.class, GlideCompatN.class, GlideCompatO.class,
                GlideCompatP.class, GlideCompatQ.class, GlideCompatR.class}) {
            assertTrue(Modifier.isAbstract(c.getModifiers()) && c.getSuperclass() == com.bumptech.glide.Intrinsics.class);
        }
    }

    @Test
    public void miscCompatChecksPermissionMessagesAndExactAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        // -1 and 0 are the denied and granted results, before and after the shadow grants
        // ACCESS_MEDIA_LOCATION.
        assertEquals(-1, MiscCompat.checkMediaLocationPermission(app));
        shadowOf(app).grantPermissions("android.permission.ACCESS_MEDIA_LOCATION");
        assertEquals(0, MiscCompat.checkMediaLocationPermission(app));
        assertEquals("hi", MiscCompat.createWebMessage("hi", null).getData());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // FLAG_IMMUTABLE is given because recent platform levels reject a PendingIntent without a
        // mutability flag.
        PendingIntent pi = PendingIntent.getBroadcast(app, 0, new Intent("x"), PendingIntent.FLAG_IMMUTABLE);
        MiscCompat.scheduleExactAlarm(alarms, 123456L, pi);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The helper schedules an RTC_WAKEUP alarm at exactly the given wall-clock time, allowed
        // to fire while the device idles.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(123456L, alarm.getTriggerAtMs());
        assertTrue(alarm.isAllowWhileIdle());
    }
}
