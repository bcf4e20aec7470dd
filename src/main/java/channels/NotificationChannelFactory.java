/*
 * Builds the notification channel. The caller must register it with NotificationManager before
 * notifications can post to CHANNEL_ID.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The app's one notification channel, used for the missed-call and the scheduled-call
 * notifications.
 */
public final class NotificationChannelFactory
{
    public static final String CHANNEL_ID = "FakeCallPro.channel";

    public static NotificationChannel createChannel()
    {
        // NotificationChannel exists only from API 26.
        return new NotificationChannel(CHANNEL_ID, "Fake Call", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
