/*
 * Static helpers for foreground services. One puts a running service in the foreground with a
 * declared type, and the other starts a service that must go to the foreground.
 */
package core;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

/**
 * Foreground start for Android 14+, where the service must name the type the manifest declares,
 * and the start of a service that must go to the foreground (Android 8+).
 */
public final class ServiceHelper
{
    /** Same notification id as the service's path for older versions. */
    public static final int NOTIFICATION_ID = 4096;

    /** Puts the service in the foreground as a data-sync service with the given notification. */
    public static void startForeground(Service service, Notification notification)
    {
        // The three-argument form declares the data-sync type, which has to match the type the
        // manifest gives the service.
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    public static void startForegroundService(Context context, Intent intent)
    {
        context.startForegroundService(intent);
    }
}
