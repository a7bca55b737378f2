/*
 * Creates Downloads of the one integer type it registers under.
 */
package app.download5;

import java.net.URI;

public interface DownloaderFactory {
    int getType();
    Download createDownload(String id, URI uri, String userAgent);
}
