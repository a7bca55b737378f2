// Stand-in for Airship's com.urbanairship.analytics.Analytics (not served by Maven Central): only the switch;
// nothing is sent anywhere.
package com.urbanairship.analytics;

public class Analytics {
    private volatile boolean enabled;

    public Analytics(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
