/*
 * Every five seconds, estimates time left for a task from how far its byte count moved since the
 * previous tick, and pushes the stats to a StatsListener. DownloadTask feeds it the latest stats
 * through onStats. An error or finish on that task cancels the timer, and cancelFor tells the
 * owner to drop its reference.
 */
package app.download5;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class EtaTracker implements DownloadTask.DownloadListener{

    /**
     * A java.util.Timer starts its background thread when constructed, so each tracker owns a
     * thread until cancelled.
     */
    private final Timer timer = new Timer();
    private final long interval = TimeUnit.SECONDS.toMillis(5);
    private long lastDownloaded = 0;
    /**
     * Replaced by the task's shared stats object on the first onStats call.
     */
    private DownloadStats stats = new DownloadStats();
    private final StatsListener listener;
    private DownloadTask download;
    private TimerTask task;

    public EtaTracker(DownloadTask download, StatsListener listener) {
        this.download = download;
        this.listener = listener;
        this.task = new TimerTask() {
            @Override
            public void run() {
                // The byte difference is divided by 5 in long arithmetic before becoming a float:
                // a gain of 12,003 bytes gives a speed of 2400.
                float speed = (stats.getDownloaded() - lastDownloaded) / 5;
                stats.setEta(TimeEstimator.timeLeft(speed, download.getDownloaded(), download.getTotal()));
                listener.onStats(download, stats);
                // The baseline is taken after notifying, so the next tick measures the following
                // five-second window.
                lastDownloaded = stats.getDownloaded();
            }
        };
    }

    @Override
    public void onStats(DownloadTask task, DownloadStats stats) {
        this.stats = stats;
    }

    @Override
    public void onError(DownloadTask task, DownloadResult result) {
        cancelFor(task.getName());
    }

    @Override
    public void onFinished(DownloadTask task) {
        cancelFor(task.getName());
    }

    /**
     * Returns null when the name matches, after cancelling the timer, so the caller can replace
     * its reference. A cancelled Timer cannot be scheduled again.
     */
    public EtaTracker cancelFor(String name) {
        if(download.getName().equals(name)) {
            timer.cancel();
            return null;
        }
        return this;
    }

    public void start() {
        // The first run comes after one full interval, not immediately.
        timer.schedule(task, interval, interval);
    }

    protected interface StatsListener {
        void onStats(DownloadTask task, DownloadStats stats);
    }
}
