/*
 * Combines per-file progress into one DownloadStats. Each update replaces that file's last report,
 * re-sums all reports into the stats, and calls the listener only once every expected file has
 * reported at least once.
 */
package app.download5;

import java.util.HashMap;

class ProgressAggregator {

    /**
     * Keyed by Download object; a repeat report from the same file overwrites the previous one
     * instead of adding to it.
     */
    private HashMap<Download, Progress> progressByDownload = new HashMap<>();
    private final DownloadStats stats;
    private final ProgressListener listener;
    private final int count;

    ProgressAggregator(int count, DownloadStats stats, ProgressListener listener) {
        this.stats = stats;
        this.count = count;
        this.listener = listener;
    }

    /**
     * For reports of 100/400 and 50/200, returns 150/600.
     */
    private Progress sum() {

        long downloaded = 0;
        long total = 0;

        for (Progress progress : progressByDownload.values()) {
            total += progress.total;
            downloaded += progress.downloaded;
        }

        return new Progress(downloaded, total);
    }

    public void finish() {

        final long downloaded = sum().downloaded;

        stats.setDownloaded(downloaded);
        // Total is set equal to downloaded so progress reads exactly 1.0, except that zero bytes
        // gives 0/0.
        stats.setTotal(downloaded);
    }

    public void update(Download download, long downloaded, long total) {

        progressByDownload.put(download, new Progress(downloaded, total));

        Progress sum = sum();

        stats.setTotal(sum.total);
        stats.setDownloaded(sum.downloaded);

        // With count 2, the first file's reports stay silent until the second file reports; after
        // that, every update notifies.
        if(progressByDownload.size() == count) {
            listener.onAllProgress(stats);
        }
    }

    public interface ProgressListener {
        void onAllProgress(DownloadStats stats);
    }

    static class Progress {

        private long downloaded;
        private long total;

        Progress(long downloaded, long total) {
            this.downloaded = downloaded;
            this.total = total;
        }
    }
}
