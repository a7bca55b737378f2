/*
 * Reads an HTTP resource from a byte offset using a Range request. open must run before read or
 * getTotalLength; read signals end of stream through isFinished, and close releases the connection
 * and clears both fields so a repeated close does nothing.
 */
package app.download6;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpResumableStream implements ResumableStream {
    private long offset;
    private final String userAgent;
    private HttpURLConnection connection;
    private InputStream input;
    private final URL url;
    private boolean finished = false;

    public HttpResumableStream(URL url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public long read(byte[] buffer) throws IOException {
        // InputStream.read returns -1 at the end, which sets finished and is passed back
        // unchanged.
        int amount = this.input.read(buffer);
        this.finished = amount == -1;
        return (long) amount;
    }

    @Override
    public long getTotalLength() {
        // For a partial-content reply the content length covers only the rest, so adding the
        // offset gives the full size, e.g. offset 4000 plus 6000 remaining is 10000.
        return this.offset + ((long) this.connection.getContentLength());
    }

    @Override
    public void close() {
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
        if (this.connection != null) {
            this.connection.disconnect();
        }
        this.input = null;
        this.connection = null;
    }

    @Override
    public void open(long offset) throws IOException {
        this.offset = offset;
        this.connection = (HttpURLConnection) this.url.openConnection();
        // "bytes=N-" asks for everything from byte N to the end.
        this.connection.addRequestProperty("Range", "bytes=" + offset + "-");
        if (this.userAgent != null) {
            this.connection.addRequestProperty("User-Agent", this.userAgent);
        }
        this.input = this.connection.getInputStream();
        if (this.input == null) {
            throw new IOException();
        }
        if (offset > 0 && this.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // The server sent the whole body, so its length is already the total and the
            // bytes before the offset are skipped here.
            this.offset = 0;
            long remaining = offset;
            // skip may move fewer bytes or none; when it moves none, one byte is read to make
            // progress, and reaching the end before the offset is an error.
            while (remaining > 0) {
                long skipped = this.input.skip(remaining);
                if (skipped <= 0) {
                    if (this.input.read() == -1) {
                        throw new IOException();
                    }
                    skipped = 1;
                }
                remaining -= skipped;
            }
        }
    }
}
