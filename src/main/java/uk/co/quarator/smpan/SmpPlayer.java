package uk.co.quarator.smpan;

import app.metrics.MediaPosition;
import app.metrics.PlaybackRate;
import media.MediaLoad;

/**
 * The player as the app drives it: every listener of {@link ListenerHub} and the commands that load
 * media and move its playback along.
 */
public interface SmpPlayer extends ListenerHub, PlayerStateObservable {

    void load(MediaLoad mediaLoad);

    void play();

    void pause();

    void stop();

    void seekTo(MediaPosition mediaPosition);

    void setTargetRate(PlaybackRate playbackRate);

    /**
     * Sets the volume of the media playing, from 0 (silent) to 1 (full).
     */
    void setVolume(float volume);
}
