/*
 * Backs the simple store's DataFile with plain java.io streams. read collects the file in chunks,
 * and write truncates the file and rewrites it. Each stream is closed when its call returns, even
 * on error.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A DataFile over a java.io.File, read and written through streams. Each write replaces the
 * whole content.
 */
final class StreamBasedDataFile implements DataFile {

    private final File file;

    StreamBasedDataFile(File file) {
        this.file = file;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public byte[] read() throws IOException {
        // A missing file makes the FileInputStream constructor throw FileNotFoundException, which
        // is an IOException.
        try (InputStream input = new FileInputStream(file)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // This is only the chunk size. For example, a 10,000-byte file may arrive as 4096,
            // 4096 and 1808 bytes before read returns -1.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return output.toByteArray();
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        // false means truncate, so after a shorter write none of the old bytes remain.
        try (OutputStream output = new FileOutputStream(file, false)) {
            output.write(data);
        }
    }

    @Override
    public void delete() {
        // File.delete returns a boolean result, and it is dropped here, so callers cannot tell
        // whether the file was removed.
        file.delete();
    }
}
