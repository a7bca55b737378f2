// Stand-in for Airship's com.urbanairship.channel.AirshipChannel (not served by Maven Central). The channel id
// is made on this device (kept in shared preferences) instead of by Airship's servers; listeners hear of it on
// the main thread after take-off, as they would once the real SDK had registered.
package com.urbanairship.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AirshipChannel {
    private final SharedPreferences preferences;
    private final List<AirshipChannelListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String id;
    private Set<String> tags = Collections.emptySet();

    public AirshipChannel(Context context) {
        preferences = context.getSharedPreferences("com.urbanairship.stand_in", Context.MODE_PRIVATE);
        id = preferences.getString("channel_id", null);
    }

    /** Called at take-off: creates the channel id when there is none yet and tells the listeners. */
    public void register() {
        if (id != null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            String created = UUID.randomUUID().toString();
            preferences.edit().putString("channel_id", created).apply();
            id = created;
            for (AirshipChannelListener listener : listeners) {
                listener.onChannelCreated(created);
            }
        });
    }

    public String getId() {
        return id;
    }

    public void addChannelListener(AirshipChannelListener listener) {
        listeners.add(listener);
    }

    public void setTags(Set<String> tags) {
        this.tags = new HashSet<>(tags);
    }

    public Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }
}
