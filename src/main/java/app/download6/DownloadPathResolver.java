/*
 * Maps a source URL to local URIs for the in-progress and the finished file.
 */
package app.download6;

import java.net.URI;

public interface DownloadPathResolver {
    URI getTempUri(URI url);

    URI getFinalUri(URI url);
}
