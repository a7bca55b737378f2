/*
 * Mutable byte counts and ETA for a task; only this package can write them.
 */
package app.download5;

public class DownloadStats {

    private long downloaded;
    private long total;
    private long eta;

    public long getDownloaded() {
        return downloaded;
    }

    public float getProgress() {
        // Computed in float, so a total of zero gives NaN or Infinity rather than throwing.
        return ((float) downloaded) / ((float) total);
    }

    public long getTotal() {
        return total;
    }

    void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    void setEta(long eta) {
        this.eta = eta;
    }

    void setTotal(long total) {
        this.total = total;
    }
}
