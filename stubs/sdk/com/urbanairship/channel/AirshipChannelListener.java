// Stand-in for Airship's com.urbanairship.channel.AirshipChannelListener (not served by Maven Central).
package com.urbanairship.channel;

public interface AirshipChannelListener {
    void onChannelCreated(String channelId);
}
