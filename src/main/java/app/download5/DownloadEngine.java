/*
 * Contract for the component that runs download tasks. The dispatcher enqueues tasks, queries
 * running state and pauses or stops work, and it receives started, completed, resumed and removed
 * events through the nested listener.
 */
package app.download5;

import java.util.List;

public interface DownloadEngine {
    boolean isRunning(String id);

    void enqueue(DownloadTask task);

    void setListener(DownloadEngineListener listener);

    boolean hasActive();

    List<DownloadTask> getActive();

    void pause();

    void stop(String id);

    interface DownloadEngineListener {
        void onStarted(DownloadTask task, DownloadStats stats);

        void onCompleted(DownloadTask task, DownloadResult result);

        void onResumed(DownloadTask task);

        void onRemoved(DownloadTask task);
    }
}
