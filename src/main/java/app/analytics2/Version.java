/*
 * Holds a version id and a duration, both kept as strings, and renders them as a JSON object with
 * keys id and duration, which Content embeds under its version key.
 */
package app.analytics2;

import java.io.Serializable;

import org.json.JSONObject;

import app.common2.Logger2;
import util.StringSanitizer;

public class Version implements Serializable {

    // Define member variables
    private String duration;
    private String id;

    /**
     * Version object constructor.
     */
    public Version(
        String id,
        String duration
    ) {

        this.id = id;
        this.duration = duration;

    }

    /**
     * @return String
     */
    public String getDuration() {
        return StringSanitizer.sanitize(duration);
    }

    /**
     * @return String
     */
    public String getId() {
        return StringSanitizer.sanitize(id);
    }

    /**
     * @return JSONObject
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        // id is put before duration, so if the second put fails, the returned object still carries
        // id.
        try {
            json.put("id", getId());
            json.put("duration", getDuration());
        }
        catch (Exception ex) {
           Logger2.log(
                new RuntimeException("Unable to write Version to JSON String: ".concat(ex.getMessage())),
                true
            );
        }

        return json;

    }

}
