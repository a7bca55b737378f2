/*
 * Runs one resumable transfer from a source URI into a partial file, then renames that file to the
 * destination. download blocks its caller: it opens a sink and a stream positioned at the sink's
 * offset, runs a read-write loop on a private single-thread executor, waits for it, and reports
 * success, error or cancellation to the DownloadCallback that setListener must supply first. The
 * executor is shut down after the transfer ends or the stream fails to open, so an instance serves
 * one download call.
 */
package app.download6;

import app.download5.DownloadFailure;
import app.download5.DownloadResult;
import app.download5.ThreadPools;
import app.downloadsource.ErrorCategory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class Downloader {
    private final int bufferSize;
    private final ExecutorService executor;
    private final URI destination;
    private final URI partialUri;
    private final URI sourceUri;
    private final ResumableStreamFactory streamFactory;
    private final DownloadSinkFactory sinkFactory;

    private String userAgent;
    private DownloadCallback listener;
    private Future<Boolean> pending;

    public Downloader(
            ResumableStreamFactory streamFactory,
            DownloadSinkFactory sinkFactory,
            URI source,
            URI destination,
            URI partialFile,
            int bufferSize,
            String userAgent
    ) {
        this.executor = ThreadPools.newSinglePool("fileDwnldr");
        this.streamFactory = streamFactory;
        this.sinkFactory = sinkFactory;
        this.sourceUri = source;
        this.destination = destination;
        this.partialUri = partialFile;
        this.bufferSize = bufferSize;
        this.userAgent = userAgent;
    }

    public void cancel() {
        if (this.pending != null) {
            this.pending.cancel(true);
        }
    }

    public void download() throws IOException {
        // The stream starts at the byte count already stored in the partial file, which is how a
        // transfer resumes.
        final ResumableStream stream = this.streamFactory.openStream(this.sourceUri, this.userAgent);
        final DownloadSink sink = this.sinkFactory.openSink(this.partialUri);
        sink.open();
        try {
            stream.open(sink.getOffset());
        } catch (IOException e) {
            // On open failure the sink is closed and the executor stopped before rethrowing, and
            // no callback fires.
            sink.close();
            this.executor.shutdown();
            throw e;
        }
        this.pending = this.executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                long totalBytesRead = sink.getOffset();
                byte[] buffer = new byte[Downloader.this.bufferSize];
                int bytesRead = 0;
                while (!stream.isFinished() && !Thread.interrupted()) {
                    long read = stream.read(buffer);
                    totalBytesRead += Math.max(read, 0);
                    sink.write(buffer, read);
                    // read returns -1 at the end, so Math.max keeps it out of both counts; e.g.
                    // with bufferSize 8192 and 3000-byte reads, bytesRead reaches 9000 on the
                    // third read, giving one report and a reset.
                    bytesRead = (int) (bytesRead + Math.max(read, 0));
                    // report progress once per buffer-sized chunk and at the end
                    if (bytesRead >= Downloader.this.bufferSize || stream.isFinished()) {
                        Downloader.this.listener.onProgress(totalBytesRead, stream.getTotalLength());
                        bytesRead = 0;
                    }
                }
                return !Thread.interrupted();
            }
        });
        try {
            this.pending.get();
            // Reached only after the loop returns normally; a failed rename is wrapped in
            // ExecutionException so the catch below reports it like a loop IOException, as a
            // network-category error.
            if (!new File(this.partialUri).renameTo(new File(this.destination))) {
                throw new ExecutionException(new IOException(
                        "Could not rename " + this.partialUri + " to " + this.destination));
            }
            this.listener.onSuccess();
        } catch (InterruptedException | CancellationException e) {
            // cancellation is reported below
        } catch (ExecutionException e) {
            this.listener.onError(
                    new DownloadResult<>(ErrorCategory.network, new DownloadFailure(
                            this.sourceUri,
                            e
                    ))
            );
        } finally {
            // Closing is queued on the same single thread, so it waits for a cancelled but still
            // running loop to stop instead of closing the stream under it.
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    stream.close();
                    sink.close();
                }
            });
        }
        if (this.pending.isCancelled()) {
            this.listener.onCancel();
        }
        this.executor.shutdown();
    }

    public boolean isDownloaded() {
        return new File(this.destination).exists();
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }
}
