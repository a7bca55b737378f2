/*
 * Accepts a task only when its remaining bytes fit in free space while keeping a 100 MiB reserve.
 */
package app.download5;

public class MinFreeSpaceFilter implements DownloadFilter {

    private StorageInfo storage;

    public MinFreeSpaceFilter(StorageInfo storage) {
        this.storage = storage;
    }

    @Override
    public boolean accept(DownloadTask info) {
        // The reserve is 104,857,600 bytes: with 200,000,000 available, fewer than 95,142,400
        // remaining bytes pass.
        return (info.getTotal() - info.getDownloaded()) < (storage.getAvailableBytes() - (1024 * 1024 * 100));
    }
}
