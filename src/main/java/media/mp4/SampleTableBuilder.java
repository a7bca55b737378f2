/*
 * Splits each input chunk into sub-chunks of fixed-size samples, each holding at most 8192 /
 * maxSingleSampleSize samples. Each sub-chunk gets a file offset, a byte size, a start time and
 * flag 1, and the table also records the largest sub-chunk size and the total duration.
 */
package media.mp4;

import util.ArrayUtil;

/*
 * package local builder to build the SampleTable
 */
final class SampleTableBuilder {

    public static SampleTableBuilder.SampleTable buildSampleTable(int maxSingleSampleSize, long[] chunkOffset, int[] chunkSamples, long timeLineSample) {
        // For example, a sample size of 1000 gives 8 samples per sub-chunk.
        int maxSampleCountPerChunk1 = 8192 / maxSingleSampleSize;

        int chunkIndex;
        int chunks = 0;

        // A first pass counts the sub-chunks so every array can be sized exactly: 20 samples at 8
        // per sub-chunk give 3.
        for (chunkIndex = 0; chunkIndex < chunkSamples.length; ++chunkIndex) {
            chunks += ArrayUtil.ceilDivide(chunkSamples[chunkIndex], maxSampleCountPerChunk1);
        }

        long[] increasingChunksizeExtractor = new long[chunks];
        int[] newChunkSamplesSize = new int[chunks];
        long[] newChunkTimeSamples = new long[chunks];
        int[] newChunkFlags = new int[chunks];
        int offsetIndex = 0;
        int maxSampleSize = 0;
        // chunkIndex is reused as a running count of samples already placed.
        chunkIndex = 0;

        for (int y = 0; y < chunkSamples.length; ++y) {
            int chunkSample1 = chunkSamples[y];

            long offsetValue;
            // Offsets advance inside each original chunk. For 20 samples of 1000 bytes starting at
            // 500, the sub-chunks sit at 500, 8500 and 16500, with sizes 8000, 8000 and 4000.
            for (offsetValue = chunkOffset[y]; chunkSample1 > 0; ++offsetIndex) {
                int loaded = Math.min(maxSampleCountPerChunk1, chunkSample1);
                increasingChunksizeExtractor[offsetIndex] = offsetValue;
                newChunkSamplesSize[offsetIndex] = maxSingleSampleSize * loaded;
                maxSampleSize = Math.max(maxSampleSize, newChunkSamplesSize[offsetIndex]);
                // The start time is the number of earlier samples times the per-sample duration.
                newChunkTimeSamples[offsetIndex] = (long) chunkIndex * timeLineSample;
                newChunkFlags[offsetIndex] = 1;
                offsetValue += (long) newChunkSamplesSize[offsetIndex];
                chunkIndex += loaded;
                chunkSample1 -= loaded;
            }
        }

        // After both loops chunkIndex equals the total sample count across all chunks.
        long totalDuration = (long) chunkIndex * timeLineSample;
        return new SampleTableBuilder.SampleTable(increasingChunksizeExtractor, newChunkSamplesSize, maxSampleSize, newChunkTimeSamples, newChunkFlags, totalDuration);
    }

    public static final class SampleTable {

        public final long[] offsets;
        public final int[] sizes;
        public final int maxSize;
        public final long[] timestamps;
        public final int[] flagsArray;
        public final long totalDuration;

        private SampleTable(long[] offsets, int[] sampleSizes, int maxSize, long[] timestamps, int[] flags, long omitDuration) {
            this.offsets = offsets;
            this.sizes = sampleSizes;
            this.maxSize = maxSize;
            this.timestamps = timestamps;
            this.flagsArray = flags;
            this.totalDuration = omitDuration;
        }

    }
}
