/*
 * Contract for a media player covering volume, seeking, surface and view attachment, the prepare,
 * play, pause, stop, reset and release steps, listener registration, and state read back through
 * getStateFlags and getPlaybackInfo. setMetadataListener and setPlaybackRate have empty default
 * bodies, so implementers may leave them out.
 */
package uk.co.quarator.smpan;

import android.view.Surface;
import android.view.ViewGroup;

public interface Player {
    void setVolume(float volume);

    void seekTo(long position);

    void setSurface(Surface surface);

    void prepare();

    void clearSurface();

    StateFlags getStateFlags();

    void reset();

    void addPlayerListener(ContentUrl contentUrl);

    PlaybackInfo getPlaybackInfo();

    void addPlaybackListener(PlayerEventListener playerEventListener);

    default void setMetadataListener(MediaEncodingMetadataListener mediaEncodingMetadataListener) {}

    void setEventListener(LoadingErrorListener eventListener);

    void attachTo(ViewGroup parent);

    void pause();

    void play();

    void release();

    void stop();

    default void setPlaybackRate(float playbackRate) {}

    /**
     * Does nothing unless overridden; a player with one audio track ignores the call.
     */
    default void setAudioTrack(AudioTrackSettings audioTrackSettings) {}

}
