package util;

/**
 * A reference to the data of a leaf atom in an mp4 file.
 */
public final class DataRef {
}
