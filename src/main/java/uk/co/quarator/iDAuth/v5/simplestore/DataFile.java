package uk.co.quarator.iDAuth.v5.simplestore;

import java.io.IOException;

/**
 * One file of bytes, read and written whole.
 */
interface DataFile {
    boolean exists();

    byte[] read() throws IOException;

    void write(byte[] data) throws IOException;

    void delete();
}
