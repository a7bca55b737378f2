/*
 * Builds a DownloadTask from a DownloadRequest.
 */
package app.download5;

public interface TaskFactory {
    DownloadTask build(DownloadRequest request);
}
