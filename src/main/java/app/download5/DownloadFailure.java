/*
 * Pairs a URI with the exception raised for it; only the exception has a getter.
 */
package app.download5;

import java.net.URI;

public class DownloadFailure {
    private final URI uri;
    private final Exception exception;

    public DownloadFailure(URI uri, Exception e) {
        this.uri = uri;
        exception = e;
    }

    public Exception getException() {
        return exception;
    }
}
