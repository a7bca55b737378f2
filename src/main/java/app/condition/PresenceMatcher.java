/*
 * Matches on whether a JSON value is present, with JSON null counted as absent. With present set
 * to true any non-null value matches, and with false only null does. The flag is serialized under
 * "is_present".
 */
package app.condition;

import androidx.annotation.NonNull;

import app.json2.JsonMatcher;
import app.json2.JsonObject;
import app.json2.JsonValues;

public class PresenceMatcher extends JsonMatcher {
    private final boolean present;

    public PresenceMatcher(boolean present) {
        this.present = present;
    }

    @NonNull
    @Override
    public JsonValues toJson() {
        return JsonObject.newBuilder()
                .put("is_present", present)
                .build()
                .toJsonValue();
    }

    @Override
    protected boolean matches(@NonNull JsonValues json, boolean ignoreCase) {
        return present ?
                !json.isNull() :
                json.isNull();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PresenceMatcher that = (PresenceMatcher) o;

        return present == that.present;
    }

    @Override
    public int hashCode() {
        // The boolean is the only state, so 1 and 0 keep hashCode consistent with equals.
        return present ? 1 : 0;
    }
}
