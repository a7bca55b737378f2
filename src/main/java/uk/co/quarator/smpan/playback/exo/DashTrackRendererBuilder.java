/*
 * Builds the video, audio and optional subtitle renderers for a DASH stream. load creates a
 * manifest fetcher and asks it for a single manifest. The nested callback receives that manifest
 * and, for live manifests that carry a timing element, first resolves a clock offset before
 * building each renderer. Live manifests get chunk sources that keep reading through the fetcher
 * with a fixed live-edge latency, while on-demand manifests use the parsed manifest directly. The
 * finished renderers are wrapped in TrackRenderers and delivered through the builder callback, or
 * the fetch error message is delivered instead.
 */
package uk.co.quarator.smpan.playback.exo;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;

import annotations.Keep;

import language.Language;

import text.TextRenderer;

import java.io.IOException;

import data.DefaultAllocator;
import data.DefaultBandwidthMeter;
import data.DefaultDataSourceFactory;
import data.HttpDataSourceFactory;

import manifest.ManifestFetcher;

import player.DefaultLoadControl;
import player.DrmSessionManager;
import player.Format;
import player.MediaCodecAudioRenderer;
import player.MediaCodecVideoRenderer;
import player.SingleSampleSource;
import player.TrackRenderer;
import player.Tracks;

import uk.co.quarator.smpan.MediaSource;
import uk.co.quarator.smpan.PlaybackTime;
import uk.co.quarator.smpan.playercontroller.exo.TrackRenderers;

import content.DashSource;
import content.Playable;

import chunk.Chunk;
import chunk.ChunkSampleSource;
import chunk.DefaultDashChunkSource;

import dash.DashChunkSource;
import dash.DashChunkSourceUtil;

import parser.DashManifestParser;

import renderer.RendererBuilder;

import http.UserAgentProvider;

import mpd.DashManifest;
import mpd.DashManifestUtil;
import mpd.UtcTimingElement;

import timeshift.TimeShiftBufferDepthListener;

import support.LooperProvider;
import support.SubtitleTextOutput;

@Keep
public final class DashTrackRendererBuilder implements RendererBuilder {

    /**
     * Each allocator hands out 64 * 1024 = 65,536-byte segments, and with 200 segments per track
     * the sample source buffer limit is 200 * 65,536 = 13,107,200 bytes (12.5 MiB) for audio and
     * again for video.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int AUDIO_BUFFER_SEGMENTS = 200;
    private static final int VIDEO_BUFFER_SEGMENTS = 200;

    private final Context context;
    private final LooperProvider looperProvider;
    private final UserAgentProvider userAgent;
    /**
     * Replaced on each load, and the same fetcher is handed to the callback so that live chunk
     * sources can read the manifest through it.
     */
    private ManifestFetcher<DashManifest> manifestFetcher;
    /**
     * Used only by the live chunk sources: 45,000 ms keeps playback 45 seconds behind the live
     * edge.
     */
    private static final int LIVE_EDGE_LATENCY_MS = 45000;
    public DashTrackRendererBuilder(Context context, UserAgentProvider userAgent, LooperProvider looperProvider) {
        this.context = context;
        this.userAgent = userAgent;
        this.looperProvider = looperProvider;
    }

    @Override
    public final void load(MediaSource mediaSource, Callback callback, VideoStreamInfoCallback videoStreamInfoCallback, AudioStreamInfoCallback audioStreamInfoCallback, TimeShiftBufferDepthListener timeShiftBufferDepthListener) {
        // The user agent string comes from the provider's toString, and DashManifestParser turns
        // the downloaded body into a DashManifest.
        manifestFetcher = new ManifestFetcher<DashManifest>(mediaSource.getManifestUrl(), new HttpDataSourceFactory(userAgent.toString(), null), new DashManifestParser());
        // Requests one manifest load with the provider's looper. The result arrives in
        // onSingleManifest or onSingleManifestError below, and nothing is built until then.
        manifestFetcher.singleLoad(looperProvider.getLooper(),
                new DashManifestCallback(context,
                        userAgent,
                        mediaSource.getSubtitlesUrl(),
                        callback,
                        videoStreamInfoCallback,
                        audioStreamInfoCallback,
                        manifestFetcher,
                        timeShiftBufferDepthListener,
                        looperProvider));
    }

    @Override
    public boolean supportsContentUrl(MediaSource mediaSource) {
        // isInstance returns false for null, so a null source is reported as unsupported instead
        // of throwing.
        return DashSource.class.isInstance(mediaSource);
    }

    /**
     * Receives the single manifest load and does all renderer construction. Its fields carry the
     * clock offset and the built renderers between the steps of buildRenderers, and load creates a
     * fresh instance for every request.
     */
    @Keep
    public static class DashManifestCallback implements ManifestFetcher.ManifestCallback<DashManifest>{
        private final VideoStreamInfoCallback videoStreamInfoCallback;
        private final AudioStreamInfoCallback audioStreamInfoCallback;
        /**
         * Given to both chunk sample sources as their minimum loadable retry count, so a failing
         * chunk load is retried several times before it is reported as an error.
         */
        public final static int MIN_LOADABLE_RETRY_COUNT = 4;
        private Context context;
        private Callback trackRendererBuilderCallback;
        private UserAgentProvider userAgent;
        private ManifestFetcher<DashManifest>
        manifestFetcher;
        private MediaCodecVideoRenderer videoRenderer;
        private MediaCodecAudioRenderer audioRenderer;
        private TrackRenderer subTitleRenderer;
        private SubtitleTextOutput subtitleTextListener;
        /**
         * Clock offset from timing resolution. It stays 0 unless a timing element resolves, and it
         * is read when the live chunk sources are built.
         */
        public long elapsedRealtimeOffset = 0;
        private LooperProvider looperProvider;
        private String subtitleUrl;
        private TimeShiftBufferDepthListener timeShiftBufferDepthListener;

        public DashManifestCallback(Context context,
                                    UserAgentProvider userAgent,
                                    String subtitleUrl,
                                    Callback trackRendererBuilderCallback,
                                    VideoStreamInfoCallback videoInfoCallback,
                                    AudioStreamInfoCallback audioInfoCallback,
                                    ManifestFetcher<DashManifest> manifestFetcher,
                                    TimeShiftBufferDepthListener timeShiftBufferDepthListener,
                                    LooperProvider looperProvider) {

            this.context = context;
            this.userAgent = userAgent;
            this.subtitleUrl = subtitleUrl;
            this.trackRendererBuilderCallback = trackRendererBuilderCallback;
            this.videoStreamInfoCallback = videoInfoCallback;
            this.audioStreamInfoCallback = audioInfoCallback;
            this.manifestFetcher = manifestFetcher;
            this.timeShiftBufferDepthListener = timeShiftBufferDepthListener;
            this.looperProvider = looperProvider;
        }

        @Override
        public void onSingleManifest(DashManifest manifest) {
            // Live manifests with a timing element resolve the clock offset before building
            if (manifest.dynamic && manifest.utcTiming != null) {
                // Resolution is asynchronous. Renderers are built only inside one of the two
                // callbacks, so the offset is stored before buildRenderers reads it.
                DashManifestUtil.resolveTimingElement(
                        new DefaultDataSourceFactory(context, userAgent.toString()),
                        manifest.utcTiming,
                        manifestFetcher.getLoadCompleteTimestamp(),
                        new DashManifestUtil.UtcTimingCallback() {
                            @Override
                            public void onTimestampResolved(UtcTimingElement timingElement, long elapsedRealtimeOffset) {
                                DashManifestCallback.this.elapsedRealtimeOffset = elapsedRealtimeOffset;
                                buildRenderers(manifest);
                            }

                            @Override
                            public void onTimestampError(UtcTimingElement timingElement, IOException exception) {
                                // A failed timing request does not stop playback: the offset keeps
                                // its earlier value, 0 on a fresh instance, and building goes on.
                                buildRenderers(manifest);
                            }
                        });
            }
            else {
                buildRenderers(manifest);
            }
        }

        @Override
        public void onSingleManifestError(IOException e) {
            // Only the exception message reaches the builder callback, and it is null when the
            // IOException was created without one.
            trackRendererBuilderCallback.onError(e.getMessage());
        }

        private void buildRenderers(DashManifest manifest) {

            // Created first because the subtitle renderer built below takes it as its output, and
            // the same instance is then exposed through TrackRenderers.
            subtitleTextListener = new SubtitleTextOutput();
            buildVideoTrackRenderer(manifest);
            buildAudioTrackRenderer(manifest);
            buildSubTitleTrackRenderer();
            // dynamic marks a live manifest: a dynamic manifest yields Kind.LIVE and a static one
            // yields Kind.VOD.
            Playable.Kind mediaType = manifest.dynamic ? Playable.Kind.LIVE : Playable.Kind.VOD;
            TrackRenderers trackRenderers = new TrackRenderers(mediaType);
            trackRenderers.setExoSubtitlesSource(subtitleTextListener);
            // The video and subtitle renderers may still be null here, and TrackRenderers skips
            // null entries when it builds the player's renderer array.
            trackRendererBuilderCallback.onRenderersBuilt(trackRenderers.setVideoRenderer(videoRenderer).setAudioRenderer(audioRenderer).setTextRenderer(subTitleRenderer));
        }

        private void buildSubTitleTrackRenderer() {
            // Without a non-empty subtitle URL no text renderer is made, and subTitleRenderer
            // keeps its earlier value, which is null on a fresh instance.
            if(subtitleUrl != null && !subtitleUrl.equals("")){
                Uri uri = Uri.parse(subtitleUrl);
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                HttpDataSourceFactory httpDataSourceFactory = new HttpDataSourceFactory(userAgent.toString(), null, bandwidthMeter);
                // The subtitle file is loaded as one sample with the TTML MIME type, using its own
                // bandwidth meter and HTTP factory.
                SingleSampleSource sampleSource = new SingleSampleSource(uri, httpDataSourceFactory,
                        Format.createTextFormat("", "application/ttml+xml", -1,
                                -2L, null));
                subTitleRenderer = new TextRenderer(sampleSource, subtitleTextListener, looperProvider.getLooper());
            }
        }

        private void buildVideoTrackRenderer(DashManifest manifest) {
            // A negative index from period 0 skips video entirely and leaves videoRenderer null.
            int video = manifest.getPeriod(0).getAdaptationSetIndex(0);
            DashChunkSource chunkSource;
            if (video >= 0) {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                // Live streams read through the fetcher with the 45 s latency and the resolved
                // clock offset, while on-demand streams use this fixed manifest.
                if(manifest.dynamic){
                    chunkSource = new DashChunkSource(manifestFetcher,
                            DashChunkSourceUtil.newVideoSelector(null, false, false),
                            new HttpDataSourceFactory(userAgent.toString(), null, bandwidthMeter),
                            new DefaultDashChunkSource.Factory(bandwidthMeter), LIVE_EDGE_LATENCY_MS, elapsedRealtimeOffset, true, null, null, 0);
                } else {
                    chunkSource = new DashChunkSource(manifest,
                            DashChunkSourceUtil.newVideoSelector(null, false, false),
                            new HttpDataSourceFactory(userAgent.toString(), null, bandwidthMeter),
                            new DefaultDashChunkSource.Factory(bandwidthMeter));
                }

                // Each track gets its own allocator and load control, so the audio and video
                // buffers are limited separately.
                DefaultLoadControl videoLoadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
                ChunkSampleSource videoSampleSource = new ChunkSampleSource(chunkSource,
                        videoLoadControl,
                        VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE,
                        new Handler(looperProvider.getLooper()),
                        new ChunkSampleSource.EventListener() {
                            @Override
                            public void onUpstreamDiscarded(int sourceId, long bytesLoaded, long samplesLoaded) {
                            }

                            @Override
                            public void onChunkEnded(int sourceId, Chunk endedChunk, int duration, long bytesLoaded) {
                                // Integer division truncates the chunk start to whole seconds: for
                                // example, a timeMs of 12,345 becomes 12.
                                PlaybackTime playTime = new PlaybackTime(endedChunk.timeMs / 1000);
                                // Reports the resolution of every finished video chunk with its
                                // start time, so listeners can receive the same values many times.
                                videoStreamInfoCallback.onVideoStreamInfo(endedChunk.width, endedChunk.height, playTime);
                            }

                            @Override
                            public void onLoadError(int sourceId, IOException e) {

                            }

                            @Override
                            public void onLoadCompleted(int sourceId, long mediaStartTimeMs, int adaptiveSwitchCount, int definitionSwitchCount, Chunk abandonedChunk, long byteCount, long startTimeMs, long endTimeMs, long bandwidthEstimate) {

                            }

                            @Override
                            public void onLoadCanceled(int sourceId, long bytesLoaded) {
                            }

                            @Override
                            public void onLoadStarted(int sourceId, long durationMs, int format, int trigger, Chunk chunk, long start, long end) {

                            }
                        },
                        -1,
                        MIN_LOADABLE_RETRY_COUNT);
                videoRenderer = new MediaCodecVideoRenderer(context, videoSampleSource, DrmSessionManager.NONE, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 1000);
            }
        }

        private void buildAudioTrackRenderer(DashManifest manifest) {

            DashChunkSource audioChunkSource;
            // Audio is built on both branches with no index check, unlike video and subtitles, so
            // audioRenderer is always set once buildRenderers finishes.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            if(manifest.dynamic){
                audioChunkSource = new DashChunkSource(manifestFetcher,
                        DashChunkSourceUtil.newAudioSelector(),
                        new HttpDataSourceFactory(userAgent.toString(), null, bandwidthMeter),
                        new DefaultDashChunkSource.Factory(bandwidthMeter),
                        LIVE_EDGE_LATENCY_MS,
                        elapsedRealtimeOffset,
                        true,
                        new Handler(looperProvider.getLooper()),
                        new DashChunkSource.EventListener(){
                // This listener is attached only on the live branch, so on-demand streams never
                // report time-shift depth.
                @Override
                public void onAvailableRangeChanged(int minimumBufferSegmentCount, Tracks availableTracks){
                    // Takes the first two entries of the bounds array, so the array is expected to
                    // hold at least two entries.
                    Language firstLanguage = Language.of(availableTracks.getBounds(null)[0]);
                    Language secondLanguage = Language.of(availableTracks.getBounds(null)[1]);
                    timeShiftBufferDepthListener.onTimeShiftBufferDepthChanged(firstLanguage, secondLanguage);
                }
            },
            0);
        } else {
                audioChunkSource = new DashChunkSource(manifest,
                        DashChunkSourceUtil.newAudioSelector(),
                        new HttpDataSourceFactory(userAgent.toString(), null, bandwidthMeter),
                        new DefaultDashChunkSource.Factory(bandwidthMeter));
            }

            DefaultLoadControl audioLoadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
            ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource,
                    audioLoadControl,
                    AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE,
                    new Handler(looperProvider.getLooper()),
                    new ChunkSampleSource.EventListener() {
                        @Override
                        public void onUpstreamDiscarded(int sourceId, long bytesLoaded, long samplesLoaded) {
                        }

                        @Override
                        public void onChunkEnded(int sourceId, Chunk endedChunk, int duration, long bytesLoaded) {
                            PlaybackTime playTime = new PlaybackTime(endedChunk.timeMs / 1000);
                            // Audio chunks report only the truncated start second, with no size
                            // details.
                            audioStreamInfoCallback.onAudioStreamInfo(playTime);
                        }

                        @Override
                        public void onLoadError(int sourceId, IOException e) {

                        }

                        @Override
                        public void onLoadCompleted(int sourceId, long mediaStartTimeMs, int adaptiveSwitchCount, int definitionSwitchCount, Chunk abandonedChunk, long byteCount, long startTimeMs, long endTimeMs, long bandwidthEstimate) {

                        }

                        @Override
                        public void onLoadCanceled(int sourceId, long bytesLoaded) {
                        }

                        @Override
                        public void onLoadStarted(int sourceId, long durationMs, int format, int trigger, Chunk chunk, long start, long end) {

                        }
                    },
                    -1,
                    MIN_LOADABLE_RETRY_COUNT);
            audioRenderer = new MediaCodecAudioRenderer(audioSampleSource, DrmSessionManager.NONE);
        }
    }
}
