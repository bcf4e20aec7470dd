/*
 * Gathers notification content in public fields, then build hands it all to Notification.Builder
 * at once. Icon, ticker, time and flags are read from the notification field; title, text, intent,
 * priority, visibility and showWhen come from the builder's own fields. Each build call makes a
 * new notification from the current values. build passes the texts as they are.
 */
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Collects a notification in public fields and builds it. The icon, ticker text and flags go
 * straight into {@link #notification}; build copies them onto the result.
 */
public final class NotificationBuilder
{
    /** Longest text kept in a notification field. */
    public static final int MAX_TEXT_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    public int visibility;
    public boolean showWhen;

    public NotificationBuilder(Context context, String channelId)
    {
        this.context = context;
        this.channelId = channelId;
    }

    public void addFlag(int flag)
    {
        notification.flags |= flag;
    }

    public Notification build()
    {
        // Channels exist only from Android 8 (O); older versions use the constructor without a
        // channel id.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        Notification result = builder.setSmallIcon(notification.icon)
                .setTicker(notification.tickerText)
                .setWhen(notification.when)
                .setShowWhen(showWhen)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setVisibility(visibility)
                .build();
        // Flags set through addFlag are ORed onto the built notification, so the flags the builder
        // set itself stay.
        result.flags |= notification.flags;
        return result;
    }

    /** The text cut to MAX_TEXT_LENGTH characters; null stays null. */
    public static CharSequence limitLength(CharSequence text)
    {
        // A 6000-character text comes back as its first 5120 characters; shorter text and null
        // pass through unchanged.
        if (text != null && text.length() > MAX_TEXT_LENGTH)
            return text.subSequence(0, MAX_TEXT_LENGTH);
        return text;
    }
}
