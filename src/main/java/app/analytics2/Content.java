/*
 * Describes a piece of content with six string fields and an optional nested Version, and renders
 * it as a JSON object with snake_case keys such as media_type. Each string getter sanitizes on
 * read, and getVersion delegates to Version.toJson, so the nested object is built fresh on every
 * call.
 */
package app.analytics2;

import java.io.Serializable;

import org.json.JSONObject;

import app.common2.Logger2;
import util.StringSanitizer;

public class Content implements Serializable {

    // Define member variables
    private String id;
    private String language;
    private String mediaType;
    private String type;
    private String title;
    private String mode;
    /**
     * May be null, in which case getVersion returns null instead of a nested object.
     */
    private Version version;

    /**
     * Content object constructor.
     */
    public Content(
        String id,
        String language,
        String mediaType,
        String type,
        String title,
        String mode,
        Version version
    ) {

        this.id = id;
        this.language = language;
        this.mediaType = mediaType;
        this.type = type;
        this.title = title;
        this.mode = mode;
        this.version = version;

    }

    /**
     * @return String
     */
    public String getId() {
        return StringSanitizer.sanitize(id);
    }

    /**
     * @return String
     */
    public String getLanguage() {
        return StringSanitizer.sanitize(language);
    }

    /**
     * @return String
     */
    public String getMediaType() {
        return StringSanitizer.sanitize(mediaType);
    }

    /**
     * @return String
     */
    public String getMode() {
        return  StringSanitizer.sanitize(mode);
    }

    /**
     * @return String
     */
    public String getTitle() {
        return StringSanitizer.sanitize(title);
    }

    /**
     * @return String
     */
    public String getType() {
        return StringSanitizer.sanitize(type);
    }

    /**
     * @return JSONObject
     */
    public JSONObject getVersion() {
        if ( version == null ) {
            return null;
        }
        return version.toJson();
    }

    /**
     * @return JSONObject
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        // Keys are put in a fixed order, so when one put throws, the returned object keeps only
        // the keys before it and the failure goes to Logger2.log.
        try {
            json.put("id", getId());
            json.put("language", getLanguage());
            json.put("media_type", getMediaType());
            json.put("type", getType());
            json.put("title", getTitle());
            json.put("mode", getMode());
            // With org.json, putting a null value removes the key, so a Content built without a
            // Version yields JSON with no version key.
            json.put("version", getVersion());
        }
        catch (Exception ex) {
            Logger2.log(
                new RuntimeException("Unable to write Content to JSON String: ".concat(ex.getMessage())),
                true
            );
        }

        return json;

    }

}
