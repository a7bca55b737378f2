/*
 * Downloads one file on a worker executor and relays its events to a TransferListener on a second
 * executor. start submits two jobs to the worker executor. The first sends a HEAD request and, if
 * the server gives a positive length, reports zero progress out of that length. The second builds
 * a Downloader and either fetches the file or, if the Downloader reports it already downloaded,
 * reports full progress and success. cancel sets a volatile flag and cancels the current
 * Downloader, so a cancel issued before the worker checks the flag stops the job before any
 * transfer starts.
 */
package app.download5;

import android.util.Log;

import app.download6.DownloadCallback;
import app.download6.Downloader;
import app.download6.FileSinkFactory;
import app.download6.HttpStreamFactory;
import app.downloadsource.ErrorCategory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Executor;

public class FileDownloader {

    /**
     * Despite its name, this executor delivers every listener callback, so listener code runs
     * there and not on the worker.
     */
    private final Executor probeExecutor;
    private String userAgent;
    private final Executor executor;
    /**
     * Written on a worker thread and read by cancel on any thread, hence volatile.
     */
    private volatile Downloader task;
    private volatile boolean cancelled;

    public FileDownloader(Executor probeExecutor, Executor executor, String userAgent) {
        this.probeExecutor = probeExecutor;
        this.executor = executor;
        this.userAgent = userAgent;
    }

    /**
     * An unknown length comes back as -1 and is not reported. An IOException is only printed, so a
     * failed probe sends no error to the listener.
     */
    private void probeLength(final Download download, ProgressForwarder listener) {

        HttpURLConnection connection = null;

        try {

            URL url = download.getUri().toURL();
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.connect();

            final int length = connection.getContentLength();

            Log.d("FileDownloader", "length - " + length);

            if(length > 0) {
                listener.onProgress(0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // The connection is released on every path, including a failed connect.
            if(connection != null) {
                connection.disconnect();
            }
        }
    }

    public void cancel() {
        cancelled = true;
        // Read into a local once so the null check and the cancel act on the same Downloader.
        final Downloader current = task;
        if(current != null) {
            current.cancel();
        }
    }

    public void start(final Download download, Download.TransferListener listener, URI destination, URI tempDestination) {

        final ProgressForwarder forwarder = new ProgressForwarder(probeExecutor, listener, download);
        // Reset before any job is queued, so a cancel from an earlier run does not block this one.
        cancelled = false;

        // Both jobs share one executor. On a single-thread executor the probe runs first; on a
        // pooled one they may overlap.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                probeLength(download, forwarder);
            }
        });

        executor.execute(new Runnable() {

            @Override
            public void run() {

                // task is assigned on the worker thread, so a cancel before this point is seen
                // through the cancelled flag below. 1024 * 128 is 131,072.
                task = new Downloader(new HttpStreamFactory(),
                        new FileSinkFactory(),
                        download.getUri(),
                        destination,
                        tempDestination,
                        1024 * 128,
                        userAgent);

                task.setListener(forwarder);

                if(cancelled) {
                    return;
                }

                // A file already in place is reported as complete: progress equal to getLength on
                // both sides, then success.
                if(!task.isDownloaded()) {

                    try {
                        task.download();
                    } catch (IOException | UncheckedIOException e) {
                        DownloadFailure failure = new DownloadFailure(download.getUri(), e);
                        DownloadResult result = new DownloadResult<>(ErrorCategory.network, failure);
                        forwarder.onError(result);
                    }
                } else {
                    forwarder.onProgress(download.getLength(), download.getLength());
                    forwarder.onSuccess();
                }
            }
        });
    }

    /**
     * Moves each Downloader callback onto its executor, so the listener is never called on the
     * download thread.
     */
    private static class ProgressForwarder implements DownloadCallback {

        private final Executor executor;
        private final Download.TransferListener listener;
        private final Download download;

        /**
         * Cancellation is not forwarded, so after cancel the listener receives no further event
         * from this path.
         */
        @Override
        public void onCancel() {

        }

        @Override
        public void onProgress(final long downloaded, final long total) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(download, downloaded, total);
                }
            });
        }

        @Override
        public void onError(final DownloadResult result) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onError(result);
                }
            });
        }

        @Override
        public void onSuccess() {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(download);
                }
            });
        }

        private ProgressForwarder(Executor executor, Download.TransferListener listener, Download download) {
            this.executor = executor;
            this.listener = listener;
            this.download = download;
        }
    }
}
