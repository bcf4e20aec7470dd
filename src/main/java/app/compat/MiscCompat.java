/*
 * Forwards single calls: a self-check of ACCESS_MEDIA_LOCATION, building a WebMessage with ports,
 * and setting an exact wakeup alarm.
 */
package app.compat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

/**
 * Static wrappers around permission, WebMessage and AlarmManager calls.
 */
public abstract class MiscCompat {

    /**
     * Empty body; calling it has no effect.
     */
    public static void noop() {}

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkMediaLocationPermission(Context c) { return c.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION"); }

    public static WebMessage createWebMessage(String s, WebMessagePort[] ports) { return new WebMessage(s, ports); }

    /**
     * at is wall-clock milliseconds since the epoch, as RTC_WAKEUP requires; the alarm may fire
     * during Doze.
     */
    public static void scheduleExactAlarm(AlarmManager am, long at, PendingIntent pi) { am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi); }
}
