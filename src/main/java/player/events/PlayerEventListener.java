package player.events;

import app.metrics.Bitrate;
import app.metrics.MediaProgress;
import media.metadata.MediaMetadata2;

import java.util.Map;

/**
 * Every callback has an empty default body, so a listener overrides only the events it needs and
 * can ignore the rest.
 */
public interface PlayerEventListener {
    default void onSessionStarted(MediaProgress mediaProgress) {}

    /**
     * Passes both the old and the new bitrate, so a listener needs no state of its own to compare
     * them.
     */
    default void onBitrateChanged(Bitrate previous,
                                  Bitrate current,
                                  Map<String, String> mediaServiceLabels) { }

    default void onPause(MediaProgress mediaProgress) { }

    default void onError(MediaProgress mediaProgress,
                         Map<String, String> mediaServiceLabels) { }

    default void onStop(MediaProgress mediaProgress) { }

    default void onMediaChanged(String id, String href, uk.co.quarator.smpan.media.model.h_2 contentIdentity,
                                uk.co.quarator.smpan.media.model.d_2 initialBitrate, MediaMetadata2.AvType avType,
                                MediaMetadata2.MediaType mediaType, StaticLabels staticLabels) { }

    default void onPlay(MediaProgress mediaProgress) { }

    default void onBuffering(MediaProgress mediaProgress) { }

    default void onEnd(MediaProgress mediaProgress) { }
}
