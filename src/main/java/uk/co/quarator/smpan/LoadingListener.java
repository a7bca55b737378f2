/*
 * Receives paired notifications as loading starts and as it finishes.
 */
package uk.co.quarator.smpan;

public interface LoadingListener {
    void onLoadingStarted();

    void onLoadingFinished();
}
