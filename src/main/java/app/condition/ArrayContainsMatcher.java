/*
 * Matches a JSON array against a predicate, either at one fixed position or at any position.
 * toJson writes the predicate under "array_contains" and the position under "index". matches
 * rejects any value that is not an array, then checks only the element at the index if one is set,
 * and otherwise scans for the first element that passes. equals and hashCode compare both the
 * predicate and the index.
 */
package app.condition;

import androidx.annotation.NonNull;

import app.json2.JsonArray;
import app.json2.JsonMatcher;
import app.json2.JsonObject;
import app.json2.JsonPredicate;
import app.json2.JsonValues;

public class ArrayContainsMatcher extends JsonMatcher {
    private final JsonPredicate predicate;
    /**
     * A null index means any element may satisfy the predicate.
     */
    private final Integer index;

    public ArrayContainsMatcher(@NonNull JsonPredicate predicate, Integer index){
        this.predicate = predicate;
        this.index = index;
    }

    @NonNull
    @Override
    public JsonValues toJson() {
        return JsonObject.newBuilder()
                .put("array_contains", predicate)
                .put("index", index)
                .build()
                .toJsonValue();
    }

    @Override
    protected boolean matches(@NonNull JsonValues json, boolean ignoreCase) {

        if(!json.isArray()){
            return false;
        }

        JsonArray array = json.getArray();

        if(index != null){
            // An index outside the array fails without reading it; for example index 5 on a
            // three-element array, or any negative index, returns false.
            if(index >= 0 && index < array.size()){
                return predicate.apply(array.get(index));
            }
            else{
                return false;
            }
        }

        // Stops at the first passing element, so an empty array never matches.
        for (JsonValues element: array) {
            if (predicate.apply(element)) {
                return true;
            }
        }

        return false;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArrayContainsMatcher that = (ArrayContainsMatcher) o;

        if (index != null ? !index.equals(that.index) : that.index != null) return false;
        return predicate.equals(that.predicate);
    }

    @Override
    public int hashCode() {
        int result = index != null ? index.hashCode() : 0;
        result = 31 * result + predicate.hashCode();
        return result;
    }
}
