/*
 * Produces DownloadTask instances of one fixed type: each createDownload builds a fresh
 * FileDownloader bound to the shared network and callback executors and the given key, and pairs
 * it with the shared path resolver. The executors and resolver are held for the factory's lifetime
 * and shared by every task it creates.
 */
package app.download6;

import app.download5.Download;
import app.download5.DownloaderFactory;
import app.download5.FileDownloader;

import java.net.URI;
import java.util.concurrent.Executor;

public class DownloadTaskFactory implements DownloaderFactory {
    private final int type;
    private final Executor networkExecutor;
    private final Executor callbackExecutor;
    private final DownloadPathResolver pathResolver;

    public DownloadTaskFactory(
            int type,
            Executor executor,
            Executor callbackExecutor,
            DownloadPathResolver pathResolver
    ) {
        this.type = type;
        this.networkExecutor = executor;
        this.callbackExecutor = callbackExecutor;
        this.pathResolver = pathResolver;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public Download createDownload(String tag, URI url, String key) {
        return new DownloadTask(type, tag, url, new FileDownloader(networkExecutor, callbackExecutor,
                key), pathResolver, key);
    }
}
