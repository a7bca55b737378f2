/*
 * Matches a JSON value by equality with an expected value, serialized under "equals". Without
 * ignoreCase the two values are compared with equals. With ignoreCase, valuesMatch walks arrays
 * and objects recursively, so strings at any depth compare case-insensitively while every other
 * kind of value still uses equals.
 */
package app.condition;

import androidx.annotation.NonNull;

import app.json2.JsonArray;
import app.json2.JsonMatcher;
import app.json2.JsonObject;
import app.json2.JsonValues;

import java.util.Map;

public class EqualsMatcher extends JsonMatcher {
    private final JsonValues expected;

    public EqualsMatcher(@NonNull JsonValues expected){
        this.expected = expected;
    }

    @NonNull
    @Override
    public JsonValues toJson() {
        return JsonObject.newBuilder()
                .put("equals", expected)
                .build()
                .toJsonValue();
    }

    @Override
    protected boolean matches(@NonNull JsonValues json, boolean ignoreCase) {
        return valuesMatch(expected, json, ignoreCase);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EqualsMatcher that = (EqualsMatcher) o;

        return expected.equals(that.expected);
    }

    @Override
    public int hashCode() {
        return expected.hashCode();
    }


    /**
     * Either side may be null; both are mapped to JsonValues.NULL first, so a null argument
     * matches JSON null.
     */
    public boolean valuesMatch(JsonValues expected, JsonValues actual, boolean ignoreCase) {
        if (expected == null) {
            expected = JsonValues.NULL;
        }

        if (actual == null) {
            actual = JsonValues.NULL;
        }

        if (!ignoreCase) {
            return expected.equals(actual);
        }

        // Only string-to-string pairs ignore case: "ABC" matches "abc", but matches neither a
        // number nor a non-string value.
        if (expected.isString()) {
            if (!actual.isString())
                return false;

            return expected
                    .getString()
                    .equalsIgnoreCase(actual.asString());
        }

        if (expected.isArray()) {
            if(!actual.isArray()){
                return false;
            }

            JsonArray expectedArray = expected.getArray();
            JsonArray actualArray = actual.getArray();

            // Arrays must be the same length and match position by position, so ["A","b"] matches
            // ["a","B"] but not ["b","a"].
            if(expectedArray.size() != actualArray.size()){
                return false;
            }

            for(int i = 0 ; i < expectedArray.size(); i++){
                if(!valuesMatch(expectedArray.get(i), actualArray.get(i), ignoreCase)){
                   return false;
                }
            }

            return true;
        }

        if (expected.isObject()) {
            if(!actual.isObject()){
                return false;
            }

            JsonObject expectedObject = expected.getObject();
            JsonObject actualObject = actual.getObject();

            // Equal sizes plus every expected key being present means both objects have exactly
            // the same key set.
            if (expectedObject.size() != actualObject.size()){
                return false;
            }

            for (Map.Entry<String, JsonValues> entry : expectedObject){
                if (!actualObject.containsKey(entry.getKey())){
                    return false;
                }

                if (!valuesMatch(actualObject.get(entry.getKey()), entry.getValue(), ignoreCase)){
                    return false;
                }
            }

            return true;
        }

        // Numbers, booleans and null fall through to plain equals even when ignoreCase is true.
        return expected.equals(actual);
    }
}
