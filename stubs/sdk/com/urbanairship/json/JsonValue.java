// Stand-in for Airship's com.urbanairship.json.JsonValue (not served by Maven Central): a wrapped JSON value
// (string, number, boolean, map or null); toString() gives its JSON text.
package com.urbanairship.json;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonValue {
    private final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    public static JsonValue wrap(Object object) {
        if (object instanceof JsonValue) return (JsonValue) object;
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            Map<String, JsonValue> map = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, wrap(json.opt(key)));
            }
            return new JsonValue(new JsonMap(map));
        }
        if (object instanceof Map) {
            Map<String, JsonValue> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                map.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
            }
            return new JsonValue(new JsonMap(map));
        }
        // Other objects, arrays and lists included, are kept as they are, where Airship's wrap
        // turns arrays into a JsonList and throws JsonException for types it cannot map.
        return new JsonValue(object == JSONObject.NULL ? null : object);
    }

    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    public JsonMap getMap() {
        return value instanceof JsonMap ? (JsonMap) value : null;
    }

    @Override
    public String toString() {
        if (value == null) return "null";
        if (value instanceof String) return JSONObject.quote((String) value);
        return value.toString();
    }
}
