/*
 * Adapts one source URL to the Download contract: it resolves two local file URIs, hands them with
 * a relaying listener to a FileDownloader on start, and exposes pause, delete and size queries
 * over those files. setListener must run before start, because every relayed callback dereferences
 * that field. Completion lives only in memory and is set when the transport reports finished.
 */
package app.download6;

import app.download5.Download;
import app.download5.DownloadResult;
import app.download5.FileDownloader;

import java.io.File;
import java.net.URI;

public class DownloadTask implements Download {

    private boolean completed = false;
    private final int type;
    private final URI url;
    private final URI finalFile;
    private final URI partialFile;
    private final FileDownloader transport;
    private final String key;
    private Download.TransferListener listener;

    public DownloadTask(
            int type,
            String tag,
            URI url,
            FileDownloader transport,
            DownloadPathResolver resolver,
            String key
    ) {
        this.type = type;
        this.url = url;
        this.transport = transport;
        this.key = key;
        // Appending the tag before resolving gives the resolver a distinct input per tag for the
        // same URL.
        this.partialFile = resolver.getFinalUri(URI.create(url.toString() + "-" + tag));
        this.finalFile = resolver.getTempUri(url);
    }

    @Override
    public String getName2() {
        return this.key;
    }

    @Override
    public void start() {
        // Completion is recorded before onFinished is forwarded, so isComplete already returns
        // true inside the outer listener.
        this.transport.start(this, new Download.TransferListener() {
            @Override
            public void onError(DownloadResult result) {
                DownloadTask.this.listener.onError(result);
            }

            @Override
            public void onProgress(Download download, long bytesDone, long bytesTotal) {
                DownloadTask.this.listener.onProgress(download, bytesDone, bytesTotal);
            }

            @Override
            public void onFinished(Download download) {
                DownloadTask.this.completed = true;
                DownloadTask.this.listener.onFinished(download);
            }
        }, this.partialFile, this.finalFile);
    }

    @Override
    public URI getUri() {
        return this.url;
    }

    @Override
    public void delete() {
        new File(this.partialFile).delete();
        new File(this.finalFile).delete();
    }

    @Override
    public void pause() {
        this.transport.cancel();
    }

    @Override
    public boolean isComplete() {
        return this.completed;
    }

    @Override
    public boolean equals(Object other) {
        // Equality depends on the source URI alone, ignoring type, tag and key.
        if (other instanceof DownloadTask && ((DownloadTask) other).getUri().equals(this.url)) {
            return true;
        }
        return false;
    }

    @Override
    public void setListener(Download.TransferListener listener) {
        this.listener = listener;
    }

    @Override
    public long getLength() {
        // File.length returns 0 while the partial file does not exist.
        return new File(this.partialFile).length();
    }

    public URI getPartialFile() {
        return this.partialFile;
    }

    @Override
    public int getType() {
        return this.type;
    }
}
