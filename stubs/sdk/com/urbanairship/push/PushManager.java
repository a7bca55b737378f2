// Stand-in for Airship's com.urbanairship.push.PushManager (not served by Maven Central). There is no push
// provider behind it: the token stays unset and no message arrives; it keeps the listeners and the
// user-notifications switch that the app sets.
package com.urbanairship.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    private final List<PushTokenListener> tokenListeners = new CopyOnWriteArrayList<>();
    private volatile NotificationListener notificationListener;
    private volatile boolean userNotificationsEnabled;
    private volatile String pushToken;

    public String getPushToken() {
        return pushToken;
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public void addPushTokenListener(PushTokenListener listener) {
        tokenListeners.add(listener);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }
}
