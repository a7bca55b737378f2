package app.request.params;

import app.playback.source.Settings;
import app.playback.source.Source;

import java.util.Map;

/**
 * {@link RequestSource} responsible for specifying source type
 * for media and the listeners settings that will be required
 */
public interface RequestSource {

    /**
     * source of media
     * @return {@link Source}
     */
    Source getSource();

    /**
     * headers required to fetch media from source
     * @return {@link Map}
     */
    Map<String, String> getHeaders();

    /**
     * listener settings
     * @return {@link Settings}
     */
    Settings getSettings();

    /**
     * for client-api, a list of media criteria
     * @return {@link QueryParams} urls must contain these
     */
    QueryParams getParameters();
}
