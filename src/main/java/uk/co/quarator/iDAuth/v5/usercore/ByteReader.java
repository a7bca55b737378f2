/*
 * Declares a single lookup that returns a byte array for a string key.
 */
package uk.co.quarator.iDAuth.v5.usercore;

public interface ByteReader {
    byte[] getBytes(String key);
}
