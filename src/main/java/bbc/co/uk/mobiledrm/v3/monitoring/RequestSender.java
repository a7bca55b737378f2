package bbc.co.uk.mobiledrm.v3.monitoring;

import androidx.annotation.NonNull;

/**
 * Sends a request to the given URL; its answer is not read.
 */
public interface RequestSender {
    void send(@NonNull String url);
}
