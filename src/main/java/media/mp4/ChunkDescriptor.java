/*
 * Holds four integers describing one chunk: its size, offset, sample count and flags, each set
 * once in the constructor.
 */
package media.mp4;

/**
 * Four integer values describing a chunk.
 */
final class ChunkDescriptor {

    public final int size;
    public final int offset;
    public final int count;
    public final int flags;

    public ChunkDescriptor(int chunksize, int offset, int countChunks, int flags) {
        this.size = chunksize;
        this.offset = offset;
        this.count = countChunks;
        this.flags = flags;
    }

}
