/*
 * File-backed sink that appends to a local file and counts bytes so a download can resume where it
 * stopped. The count starts at the file's existing length and grows with each write, so getOffset
 * tells the stream where to restart.
 */
package app.download6;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

public class FileDownloadSink implements DownloadSink {
    private final File file;
    private FileOutputStream output;
    private long written;

    public FileDownloadSink(URI uri) {
        this.file = new File(uri);
        // File.length gives 0 for a missing file, so a new download starts at offset 0.
        this.written = this.file.length();
    }

    @Override
    public long getOffset() {
        return this.written;
    }

    @Override
    public void open() {
        try {
            // Append mode keeps earlier bytes. If the file cannot be opened, the failure is
            // passed to the caller.
            this.output = new FileOutputStream(this.file, true);
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void write(byte[] data, long length) {
        // Negative lengths, such as the -1 a stream returns at its end, and writes made before
        // open are skipped.
        if (this.output != null && length >= 0) {
            try {
                this.output.write(data, 0, (int) length);
                this.written += length;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public void close() {
        // Close errors are printed rather than thrown, so cleanup does not fail the caller.
        try {
            if (this.output != null) {
                this.output.flush();
                this.output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
