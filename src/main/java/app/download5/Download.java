/*
 * Contract for one transferable file: start, pause, delete, query state, and report progress
 * through a single TransferListener.
 */
package app.download5;

import java.net.URI;

public interface Download {

    String getName2();

    void start();

    URI getUri();

    void delete();

    boolean isComplete();

    void setListener(TransferListener listener);

    long getLength();

    int getType();

    void pause();

    /**
     * Receives the file's progress, completion and error events.
     */
    interface TransferListener {
        void onError(DownloadResult result);
        void onFinished(Download download);
        void onProgress(Download download, long downloaded, long total);
    }
}
