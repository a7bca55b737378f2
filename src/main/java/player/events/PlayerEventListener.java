/*
 * Callback interface for player playback events. Every method is a default no-op, so implementers
 * override only the callbacks they need. Most callbacks receive the current MediaProgress, while
 * the bitrate and error callbacks also get a map of media service labels.
 */
package player.events;

import app.metrics.MediaBitrate;
import app.metrics.MediaProgress;
import media.metadata.MediaMetadata2;
import uk.co.quarator.smpan.media.model.ContentEpisodePid;
import uk.co.quarator.smpan.media.model.ContentIdentity;

import java.util.Map;

public interface PlayerEventListener {
    default void onSessionStarted(MediaProgress mediaProgress) {}

    /**
     * Receives both the old and the new bitrate, so a listener can compare them.
     */
    default void onBitrateChanged(MediaBitrate previous,
                                  MediaBitrate current,
                                  Map<String, String> mediaServiceLabels) { }

    default void onPause(MediaProgress mediaProgress) { }

    default void onError(MediaProgress mediaProgress,
                         Map<String, String> mediaServiceLabels) { }

    default void onStop(MediaProgress mediaProgress) { }

    /**
     * Carries the new item's identifiers, AV and media types and static labels, but no progress
     * argument.
     */
    default void onMediaChanged(String id, String href, ContentIdentity contentIdentity,
                                ContentEpisodePid episodePid, MediaMetadata2.AvType avType,
                                MediaMetadata2.MediaType mediaType, StaticLabels staticLabels) { }

    default void onPlay(MediaProgress mediaProgress) { }

    default void onBuffering(MediaProgress mediaProgress) { }

    default void onEnd(MediaProgress mediaProgress) { }
}
