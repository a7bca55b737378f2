// Stand-in for Airship's com.urbanairship.push.PushManager (not served by Maven Central). There is no push
// provider behind it: the push token is made on this device at take-off (kept in shared preferences) instead of by
// the provider, and token listeners hear of it on the main thread; no message arrives. It keeps the listeners and the
// user-notifications switch that the app sets.
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    private final List<PushTokenListener> tokenListeners = new CopyOnWriteArrayList<>();
    private volatile NotificationListener notificationListener;
    private volatile boolean userNotificationsEnabled;
    private volatile String pushToken;

    /** Called at take-off: makes the push token when there is none yet and tells the token listeners. */
    public void register(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.urbanairship.stand_in", Context.MODE_PRIVATE);
        pushToken = preferences.getString("push_token", null);
        if (pushToken != null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            String created = UUID.randomUUID().toString();
            preferences.edit().putString("push_token", created).apply();
            pushToken = created;
            for (PushTokenListener listener : tokenListeners) {
                listener.onPushTokenUpdated(created);
            }
        });
    }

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
