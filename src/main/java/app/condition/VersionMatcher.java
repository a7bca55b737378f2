/*
 * Matches a JSON string against a VersionPredicate, serialized under "version_matches". Any
 * non-string value fails before the predicate is consulted, and ignoreCase has no effect. equals
 * and hashCode delegate to the predicate.
 */
package app.condition;

import version.VersionPredicate;

import androidx.annotation.NonNull;

import app.json2.JsonMatcher;
import app.json2.JsonObject;
import app.json2.JsonValues;

public class VersionMatcher extends JsonMatcher {
    private final VersionPredicate versionPredicate;

    public VersionMatcher(@NonNull VersionPredicate versionPredicate) {
        this.versionPredicate = versionPredicate;
    }

    @NonNull
    @Override
    public JsonValues toJson() {
        return JsonObject.newBuilder()
                .put("version_matches", versionPredicate)
                .build()
                .toJsonValue();
    }

    @Override
    protected boolean matches(@NonNull JsonValues json, boolean ignoreCase) {
        return json.isString() &&
                versionPredicate.apply(json.asString());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VersionMatcher that = (VersionMatcher) o;

        return versionPredicate.equals(that.versionPredicate);
    }

    @Override
    public int hashCode() {
        return versionPredicate.hashCode();
    }
}
