package app.analytics2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common2.Logger2;
import util.StringSanitizer;

/**
 * Top-level analytics message; toJson nests App, AppsFlyerData and each Event as JSON objects, and
 * every string getter passes its value through StringSanitizer.
 */
public class ActivityMessage {

    // Nested objects
    private App app;
    private AppsFlyerData appsFlyer;
    private Event[] events;

    // Define member variables
    private String id;
    private String deviceId;
    private String collectionLibrary;
    private String schemaVersion;
    private String userId;
    private String sessionId;
    private String trace;

    /**
     *  Class constructor
     *
     * @param id The id of this message.
     * @param deviceId The id for a device or group of devices.
     * @param collectionLibrary The collection library.
     * @param schemaVersion The schema version.
     * @param app A nested App object
     * @param appsFlyer A nested AppsFlyer object
     * @param events The nested events
     * @param userId The user id
     * @param sessionId The session id
     * @param trace The trace
     *
     */
    public ActivityMessage(
        String id,
        String deviceId,
        String collectionLibrary,
        String schemaVersion,
        App app,
        AppsFlyerData appsFlyer,
        Event[] events,
        String userId,
        String sessionId,
        String trace
        ) {

        this.id = id;
        this.deviceId = deviceId;
        this.collectionLibrary = collectionLibrary;
        this.schemaVersion = schemaVersion;
        this.app = app;
        this.appsFlyer = appsFlyer;
        this.events = events;
        this.userId = userId;
        this.sessionId = sessionId;
        this.trace = trace;

    }

    /**
     * Builds an array of event sub-objects.
     *
     * @return JSONArray
     */
    private JSONArray eventsToJson() {

        JSONArray eventsJsonArray = new JSONArray();

        // Null or empty events give an empty array, so the "events" key is still written.
        if ( ( getEvents() == null ) || ( getEvents().length == 0 ) ) {
            return eventsJsonArray;
        }

        // A failing event stops the loop: events already added stay, later ones are dropped, and
        // the partial array is still returned.
        try {

            // Loop across events list and add response to array
            for (Event eachEvent : getEvents()) {
                eventsJsonArray.put(eachEvent.toJson());
            }

        }
        catch (Exception ex) {
            // Logged rather than thrown, so callers always get an array back.
            Logger2.log(
                new RuntimeException(
                    "Unable to write Events on ActivityMessage to JSON Array: ".concat(ex.getMessage())
                ),
                true
            );
        }

        return eventsJsonArray;

    }

    /**
     * @return String
     */
    public String getUserId() {
        return StringSanitizer.sanitize(userId);
    }

    /**
     * @return JSONObject
     */
    public JSONObject getApp() {
        // A null app yields null, and JSONObject.put with a null value leaves the "app" key out.
        if (this.app == null) {
            return null;
        }
        return this.app.toJson();
    }
    /**
     * @return JSONObject
     */
    public JSONObject getAppsFlyer() {
        // Same rule as getApp: no AppsFlyer data means no "appsflyer" key.
        if (this.appsFlyer == null) {
            return null;
        }
        return this.appsFlyer.toJson();
    }

    /**
     * @return String
     */
    public String getCollectionLibrary() {
        return StringSanitizer.sanitize(collectionLibrary);
    }

    /**
     * @return String
     */
    public String getDeviceId() {
        return StringSanitizer.sanitize(deviceId);
    }

    /**
     * @return Event[]
     */
    public Event[] getEvents() { return events; }

    /**
     * @return String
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
     * @return String
     */
    public String getSchemaVersion() {
        return StringSanitizer.sanitize(schemaVersion);
    }

    /**
     * @return String
     */
    public String getTrace() {
        return StringSanitizer.sanitize(trace);
    }

    /**
     * Builds the entire activity message block
     *
     * @return JSONObject
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        // Keys are written in this order; an exception skips the remaining keys, but the partly
        // filled object is still returned.
        try {
            // userId and sessionId have getters but are not written into this object.
            json.put("id", getId());
            json.put("device_id", getDeviceId());
            json.put("collection_library", getCollectionLibrary());
            json.put("schema_version", getSchemaVersion());
            json.put("app", getApp());
            json.put("appsflyer", getAppsFlyer());
            json.put("events", eventsToJson());
            json.put("trace", getTrace());
        }
        catch (Exception ex) {
            Logger2.log(
                new RuntimeException("Unable to write ActivityMessage to JSON: ".concat(ex.getMessage())),
                true
            );
        }

        return json;

    }

    /**
     * Stringifies toJson() method
     *
     * @return String
     */
    public String toJsonString() {
        // Builds a fresh JSON object on every call.
        return toJson().toString();
    }

}
