/*
 * Wraps Android's NotificationChannel constructor in one static factory that passes the id, name
 * and importance straight through.
 */
package app.common2;

import android.app.NotificationChannel;

/**
 * Helper for creating notification channels.
 */
public final class NotificationChannels {

    public static NotificationChannel createNotificationChannel(
            String channelId,
            CharSequence channelName,
            int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }

}
