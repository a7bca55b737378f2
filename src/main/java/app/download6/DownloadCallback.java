/*
 * Receives download outcomes: error, progress as bytes read against total, cancellation, or
 * success.
 */
package app.download6;

import app.download5.DownloadResult;

public interface DownloadCallback {

    void onError(DownloadResult result);

    void onProgress(long bytesRead, long bytesTotal);

    void onCancel();

    void onSuccess();
}
