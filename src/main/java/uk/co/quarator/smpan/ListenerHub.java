/*
 * The nested interfaces are the callbacks that belong to this hub, and the other listener types
 * come from the package. Every kind except unprepared has a matching remove method, so a caller
 * should remove each listener it added once it no longer needs it.
 */
package uk.co.quarator.smpan;

import app.metrics.MediaEncodingInfo;
import media.error.MediaError;
import media.metadata.MediaMetadata2;
import player.events.ProgressListener;

/**
 * Where the player's state, progress, metadata, encoding and subtitle listeners are added and
 * removed.
 */
public interface ListenerHub {

    /**
     * Called with each metadata object published for the content.
     */
    interface MetadataListener {
        void onMetadata(MediaMetadata2 metadata);
    }

    interface MediaEncodingListener {
        void onMediaEncodingInfo(MediaEncodingInfo mediaEncodingInfo);
    }

    /**
     * PlayerController's implementation calls only enabled and disabled, from the subtitle on and
     * off events.
     */
    interface SubtitlesStatusListener {
        void onSubtitlesAvailable();

        void onSubtitlesUnavailable();

        void onSubtitlesEnabled();

        void onSubtitlesDisabled();
    }

    /**
     * PlayerController keeps these in a list and calls each one when playback ends.
     */
    void addEndedListener(EndedListener endedListener);

    void addErrorStateListener(ErrorStateListener errorStateListener);

    void addLoadingListener(LoadingListener loadingListener);

    void addMediaEncodingListener(MediaEncodingListener mediaEncodingListener);

    void addMetadataListener(MetadataListener metadataListener);

    void addPausedListener(PausedListener pausedListener);

    void addPlayingListener(PlayingListener playingListener);

    /**
     * Each buffering event's progress is passed to these listeners.
     */
    void addProgressListener(ProgressListener progressListener);

    void addStoppingListener(StoppingListener stoppingListener);

    /**
     * The name of the matching remove method differs slightly from this one.
     */
    void addSubtitlesStatusListener(SubtitlesStatusListener subtitlesStatusListener);

    /**
     * PlayerController calls these listeners when the stopped state becomes active.
     */
    void addUnpreparedListener(UnpreparedListener unpreparedListener);

    void removeEndedListener(EndedListener endedListener);

    void removeErrorStateListener(ErrorStateListener errorStateListener);

    void removeLoadingListener(LoadingListener loadingListener);

    void removeMediaEncodingListener(MediaEncodingListener mediaEncodingListener);

    void removeMetadataListener(MetadataListener metadataListener);

    void removePausedListener(PausedListener pausedListener);

    void removePlayingListener(PlayingListener playingListener);

    void removeProgressListener(ProgressListener progressListener);

    void removeSubtitleStatusListener(SubtitlesStatusListener subtitlesStatusListener);
}
