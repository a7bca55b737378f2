/*
 * Carries an app id and session id and renders them as a JSON object keyed id and session_id, with
 * each value first passed through StringSanitizer.sanitize.
 */
package app.analytics2;

import java.io.Serializable;

import org.json.JSONObject;

import app.common2.Logger2;
import util.StringSanitizer;

public class App implements Serializable {

    // Define member variables
    private String id;
    private String sessionId;

    // Class constructor
    public App(String id,String sessionId) {

        this.id = id;
        this.sessionId = sessionId;

    }

    /**
     *  @return String
     */
    public String getId() {
        return StringSanitizer.sanitize(id);
    }

    /**
     * @return String
     */
    public String getSessionId() {
        return StringSanitizer.sanitize(sessionId);
    }

    /**
     * @return JSONObject
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        // If a put fails, the exception is reported through Logger2.log and the object is returned
        // with whatever keys were added before the failure, for example only id.
        try {
            json.put("id", getId());
            json.put("session_id", getSessionId());
        }
        catch (Exception ex) {
            Logger2.log(
                new RuntimeException("Unable to write App to JSON: ".concat(ex.getMessage())),
                true
            );
        }

        return json;

    }

}
