/*
 * Byte source opened at an offset and read in chunks until isFinished reports the end.
 */
package app.download6;

import java.io.IOException;

public interface ResumableStream {
    boolean isFinished();

    long read(byte[] buffer) throws IOException;

    long getTotalLength();

    void close();

    void open(long offset) throws IOException;
}
