/*
 * Wraps a single identifier and renders it as a one-key JSON object, passing the value through
 * StringSanitizer.sanitize on every read.
 */
package app.analytics2;

import java.io.Serializable;

import org.json.JSONObject;

import app.common2.Logger2;
import util.StringSanitizer;

public class AppsFlyerData implements Serializable {

    private String id;

    public AppsFlyerData(String appsFlyerId) {
        this.id = appsFlyerId;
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

        // A failed put is logged through Logger2.log, and an empty object is returned instead of
        // the exception.
        try {
           json.put("id", getId());
        }
        catch (Exception ex) {
            Logger2.log(
                new RuntimeException("Unable to write Appsflyer to JSON String: ".concat(ex.getMessage())),
                true
            );
        }

        return json;

    }

}
