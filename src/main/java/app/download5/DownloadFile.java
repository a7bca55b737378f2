/*
 * Describes one file of a request by its size and URI, with optional DownloadInfo metadata.
 */
package app.download5;

import java.net.URI;

import app.download6.DownloadInfo;

public class DownloadFile {
    private final int size;
    private final URI uri;
    /**
     * Not final; the two-argument constructor leaves it null and only the three-argument one sets
     * it.
     */
    private DownloadInfo metadata;

    public DownloadFile(int size, URI uri) {
        this.size = size;
        this.uri = uri;
    }

    public int getSize() {
        return size;
    }

    public URI getUri() {
        return uri;
    }

    public DownloadInfo getMetadata() {
        return metadata;
    }

    public DownloadFile(int size, URI uri, DownloadInfo metadata) {
        this.size = size;
        this.uri = uri;
        this.metadata = metadata;
    }
}
