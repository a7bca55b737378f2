/*
 * Creates a new FileDownloadSink for each requested URI.
 */
package app.download6;

import java.net.URI;

public class FileSinkFactory implements DownloadSinkFactory {
    @Override
    public DownloadSink openSink(URI uri) {
        return new FileDownloadSink(uri);
    }
}
