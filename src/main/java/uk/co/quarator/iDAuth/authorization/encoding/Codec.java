/*
 * Turns raw bytes into a string, as TokenEncoder does with tokens.
 */
package uk.co.quarator.iDAuth.authorization.encoding;

public interface Codec {
    String encode(byte[] data);
}
