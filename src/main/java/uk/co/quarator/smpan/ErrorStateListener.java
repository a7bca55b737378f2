/*
 * Receives a MediaError when one occurs, and a no-argument call on recovery.
 */
package uk.co.quarator.smpan;

import media.error.MediaError;

public interface ErrorStateListener {
    void onRecovered();
    void onError(MediaError error);
}
