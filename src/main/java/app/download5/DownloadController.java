/*
 * Runs at most one DownloadTask at a time and relays its events to one engine listener. enqueue
 * wires an EtaTracker and an event relay onto the task, starts the tracker timer and the task,
 * then reports onResumed. setListener must be called before enqueue, because every callback uses
 * the listener without a null check.
 */
package app.download5;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DownloadController implements DownloadEngine, EtaTracker.StatsListener {

    private DownloadEngine.DownloadEngineListener listener;
    private DownloadTask download;
    private EtaTracker tracker;

    @Override
    public boolean isRunning(String id) {
        // Returns false when nothing is active, instead of dereferencing a null task.
        return download != null && download.getName().equals(id);
    }

    @Override
    public void enqueue(final DownloadTask download) {

        // The tracker must be registered before the relay so that it receives the same stats
        // events.
        tracker = new EtaTracker(download, this);
        this.download = download;
        this.download.addListener(tracker);

        this.download.addListener(new DownloadTask.DownloadListener() {

                    @Override
                    public void onStats(DownloadTask download, DownloadStats stats) {
                        listener.onStarted(download, stats);
                    }

                    @Override
                    public void onError(DownloadTask task, DownloadResult result) {
                        // pause clears the task's listeners and nulls the field. The onCompleted
                        // call below still sees the task because download here is the captured
                        // enqueue parameter, not the field.
                        pause();
                        listener.onCompleted(download, result);
                    }

                    @Override
                    public void onFinished(DownloadTask download) {

                        // Finishing clears the listeners and stops the tracker before the engine
                        // listener is told the task was removed.
                        dropDownload(download.getName());
                        listener.onRemoved(download);
                    }
                });

        tracker.start();

        download.start();

        listener.onResumed(download);
    }

    @Override
    public void setListener(DownloadEngine.DownloadEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasActive() {
        return download != null;
    }

    @Override
    public List<DownloadTask> getActive() {
        // Always returns a one-element list; when nothing is active that element is null.
        return new ArrayList<DownloadTask>() {{
            this.add(download);
        }};
    }

    @Override
    public void pause() {

        // Guarded because dropDownload dereferences the current task without a null check.
        if(hasActive()) {
            download.pauseAll();
            dropDownload(download.getName());
        }
    }

    @Override
    public void onStats(DownloadTask download, DownloadStats stats) {
        listener.onStarted(download, stats);
    }

    @Override
    public void stop(String id) {

        if(download != null && download.getName().equals(id)) {
            download.pauseAll();
            dropDownload(id);
        }
    }

    /**
     * Requires a non-null current task and tracker. When the name matches, cancelFor returns null
     * and the tracker reference is cleared; otherwise the tracker is kept.
     */
    public void dropDownload(@NotNull String name) {

        if(name.equals(download.getName())) {
            download.clearListeners();
            download = null;
        }

        tracker = tracker.cancelFor(name);
    }
}
