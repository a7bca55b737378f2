/*
 * Holds a playhead position string and renders it as a JSON object with the single key
 * playhead_position, sanitized on read.
 */
package app.analytics2;

import java.io.Serializable;

import org.json.JSONObject;

import app.common2.Logger2;
import util.StringSanitizer;

public class Player implements Serializable {

    private String playheadPosition;

    public Player(String playheadPosition) {
        this.playheadPosition = playheadPosition;
    }

    /**
     * @return String
     */
    public String getPlayheadPosition() {
        return StringSanitizer.sanitize(playheadPosition);
    }

    /**
     * @return JSONObject
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            // A failure here is logged through Logger2.log, and the caller gets an empty object
            // rather than the exception.
            json.put("playhead_position", getPlayheadPosition());
        }
        catch (Exception ex) {
            Logger2.log(
                new RuntimeException("Unable to write Player to JSON String: ".concat(ex.getMessage())),
                true
            );
        }

        return json;

    }

}
