// Stand-in for Airship's com.urbanairship.push.PushMessage (not served by Maven Central): a push payload's
// extras, with the actions read from the "com.urbanairship.actions" JSON extra.
package com.urbanairship.push;

import com.urbanairship.actions.ActionValue;
import com.urbanairship.json.JsonValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushMessage {
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Map<String, String> data;

    public PushMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public String getExtra(String key) {
        return data.get(key);
    }

    public Map<String, ActionValue> getActions() {
        Map<String, ActionValue> actions = new HashMap<>();
        String json = data.get(EXTRA_ACTIONS);
        if (json == null) return actions;
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                actions.put(key, new ActionValue(JsonValue.wrap(object.get(key))));
            }
        } catch (JSONException ignored) {
            // an unreadable actions extra carries no actions
        }
        return actions;
    }

    public JsonValue toJsonValue() {
        return JsonValue.wrap(data);
    }
}
