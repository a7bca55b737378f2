package bbc.co.uk.mobiledrm.v3.monitoring;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reports what the DRM library did, as information or as an error, with the app and device it
 * ran on.
 */
public interface MonitoringClient {
    void reportInfo(String appName, String appVersion, String deviceName, String osVersion, @Nullable String message);

    void reportError(String appName, String appVersion, String deviceName, String osVersion, @NonNull String errorMessage);
}
