package app.download5;

/**
 * How many bytes the device still has free for downloads.
 */
public interface StorageInfo {
    long getAvailableBytes();
}
