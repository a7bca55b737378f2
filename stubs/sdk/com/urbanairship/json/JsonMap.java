// Stand-in for Airship's com.urbanairship.json.JsonMap (not served by Maven Central): a JSON object whose
// entries can be walked.
package com.urbanairship.json;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class JsonMap implements Iterable<Map.Entry<String, JsonValue>> {
    private final Map<String, JsonValue> map;

    /**
     * Stores the map uncopied, null included; Airship's JsonMap copies it and takes null as empty.
     */
    public JsonMap(Map<String, JsonValue> map) {
        this.map = map;
    }

    public JsonValue get(String key) {
        return map.get(key);
    }

    public Map<String, JsonValue> getMap() {
        return Collections.unmodifiableMap(map);
    }

    @Override
    public Iterator<Map.Entry<String, JsonValue>> iterator() {
        return getMap().entrySet().iterator();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, JsonValue> entry : map.entrySet()) {
            if (out.length() > 1) out.append(',');
            out.append(org.json.JSONObject.quote(entry.getKey())).append(':').append(entry.getValue());
        }
        return out.append('}').toString();
    }
}
