// Stand-in for Airship's com.urbanairship.push.PushTokenListener (not served by Maven Central).
package com.urbanairship.push;

public interface PushTokenListener {
    void onPushTokenUpdated(String token);
}
