/*
 * Groups several keyed Download files under one name and acts as the TransferListener for every
 * one of them. Per-file progress goes into a ProgressAggregator that fills a shared DownloadStats.
 * Once every file has reported, an ETA is computed from the stopwatch and the stats are broadcast
 * to the registered DownloadListeners. Errors are passed through. onFinished fires only when every
 * file reports complete. Listeners are stored in a synchronized set and notified from a snapshot.
 */
package app.download5;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DownloadTask implements Download.TransferListener {

    /**
     * Guarded by synchronizing on the set itself. Notification iterates over copies, so a listener
     * may clear this set while it is being called.
     */
    private final Set<DownloadListener> listeners = new HashSet<>();
    private final Map<String, Download> files = new HashMap<>();
    private final DownloadStats stats;
    private final String name;
    private final Map<String, String> metadata;
    private final Stopwatch starter;
    private final ProgressAggregator aggregator;

    public DownloadTask(@NotNull String name,
                        @NotNull Map<String, String> metadata,
                        @NotNull Map<String, Download> files,
                        @NotNull Stopwatch starter) {

        this.name = name;
        this.metadata = metadata;
        this.starter = starter;
        this.stats = new DownloadStats();
        // The aggregator expects one report per file before it calls back, so its count is fixed
        // to the size of the file map given to the constructor.
        this.aggregator = new ProgressAggregator(files.size(), stats, new ProgressAggregator.ProgressListener() {
            @Override
            public void onAllProgress(DownloadStats stats) {
                // starter measures time since start(), so the ETA stays 0 until bytes have arrived
                // and time has elapsed.
                stats.setEta(TimeEstimator.timeTotal(stats.getDownloaded(), stats.getTotal(), DownloadTask.this.starter.getElapsedTime()));
                notifyStats();
            }
        });

        this.files.putAll(files);

        // Each file reports back to this task, which is how file events reach the aggregator and
        // the listeners.
        for (Download download : this.files.values()) {
            download.setListener(this);
        }
    }

    /**
     * An empty file map counts as finished.
     */
    private boolean allFinished() {

        boolean finished = true;

        for (Map.Entry<String, Download> entry : files.entrySet()) {
            // No early exit, so isComplete is called on every file.
            finished &= entry.getValue().isComplete();
        }
        return finished;
    }

    /**
     * Snapshot taken under the lock. Without it, a listener such as DownloadController clearing
     * the set mid-loop would cause a ConcurrentModificationException.
     */
    private Set<DownloadListener> copyOf(Set<DownloadListener> original) {
        synchronized (original) {
            return new HashSet<>(original);
        }
    }

    private void notifyStats() {
        for (DownloadListener listener : copyOf(listeners)) {
            listener.onStats(this, stats);
        }
    }

    @Override
    public void onError(DownloadResult result) {
        for (DownloadListener listener : copyOf(listeners)) {
            listener.onError(this, result);
        }
        // Stats are sent after the error callbacks; by then a listener may already have cleared
        // the set, so no one is notified.
        notifyStats();
    }

    @Override
    public void onFinished(Download download) {
        if(allFinished()) {
            // finish sets total equal to downloaded, so progress reads 1.0 before listeners hear
            // of completion.
            aggregator.finish();
            for (DownloadListener listener : copyOf(listeners)) {
                listener.onFinished(this);
            }
        }
    }

    @Override
    public void onProgress(Download download, long downloaded, long total) {
        aggregator.update(download, downloaded, total);
    }

    /**
     * Identity is the name alone; hashCode below agrees, so two tasks with the same name collide
     * in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof DownloadTask) {
            DownloadTask other = (DownloadTask) o;
            return name.equals(other.getName());
        }
        return false;
    }

    void addListener(DownloadListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    void deleteAll() {
        for (Map.Entry<String, Download> entry : files.entrySet()) {
            entry.getValue().delete();
        }
    }

    /**
     * Starts the stopwatch before any file, so the elapsed time covers every file transfer.
     */
    public void start() {
        starter.start();
        for (Map.Entry<String, Download> entry : files.entrySet()) {
            entry.getValue().start();
        }
    }

    long getDownloaded() {
        return stats.getDownloaded();
    }

    long getTotal() {
        return stats.getTotal();
    }

    public Map<String, String> getMetadata() {
        return Collections.unmodifiableMap(metadata);
    }

    public Map<String, Download> getFiles() {
        return Collections.unmodifiableMap(files);
    }

    public String getName() {
        return name;
    }

    /**
     * A task is named by the vpid it downloads, which is also the key its licence is stored under.
     */
    public String getId() {
        return name;
    }

    /**
     * Sums the files' reported lengths; 0 when there are no files.
     */
    public long getSize() {

        long size = 0L;

        for (Map.Entry<String, Download> entry : files.entrySet()) {
            size += entry.getValue().getLength();
        }
        return size;
    }

    public void pauseAll() {
        for (Map.Entry<String, Download> entry : files.entrySet()) {
            entry.getValue().pause();
        }
    }

    void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public interface DownloadListener {
        void onStats(DownloadTask download, DownloadStats stats);
        void onError(DownloadTask download, DownloadResult result);
        void onFinished(DownloadTask download);
    }
}
