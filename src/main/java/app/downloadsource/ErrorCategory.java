package app.downloadsource;

/**
 * Where a download failure comes from, carried by a DownloadResult.
 */
public enum ErrorCategory {
    general,
    network
}
