/*
 * Creates a DownloadSink for a local URI; Downloader passes the partial-file URI.
 */
package app.download6;

import java.net.URI;

public interface DownloadSinkFactory {
    DownloadSink openSink(URI uri);
}
