/*
 * Names local download files by the SHA-256 hex digest of the URL string, placed in one directory,
 * so each URL maps to a fixed 64-character file name.
 */
package app.download6;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashedPathResolver implements DownloadPathResolver {
    private final File directory;
    private final MessageDigest digest;

    public HashedPathResolver(File directory) {
        this.directory = directory;
        this.digest = createDigest();
    }

    private MessageDigest createDigest() {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * Each byte becomes two lowercase hex digits, e.g. 0x0f gives "0f" and -1 gives "ff"; digest
     * also resets the shared MessageDigest for the next call.
     */
    private String sha256Hex(String name) throws UnsupportedEncodingException {
        byte[] hash = this.digest.digest(name.getBytes("UTF-8"));
        String path = "";
        for (byte b : hash) {
            path = path + String.format("%02x", new Object[]{Byte.valueOf(b)});
        }
        return path;
    }

    @Override
    public URI getTempUri(URI url) {
        try {
            // The temp name hashes the URL plus ".tmp", so it shares no visible prefix with the
            // final name of the same URL.
            return new File(this.directory, sha256Hex(url.toString() + ".tmp")).toURI();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public URI getFinalUri(URI url) {
        try {
            return new File(this.directory, sha256Hex(url.toString())).toURI();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
