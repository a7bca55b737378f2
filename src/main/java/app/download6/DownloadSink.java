/*
 * Byte destination for a download; getOffset reports how many bytes it already holds.
 */
package app.download6;

public interface DownloadSink {
    long getOffset();

    void open();

    void write(byte[] bs, long length);

    void close();
}
