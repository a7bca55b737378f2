/*
 * Matches a JSON number against an inclusive range, where a null bound leaves that side open. The
 * bounds are serialized under "at_least" and "at_most", and equals and hashCode compare both
 * bounds, including nulls.
 */
package app.condition;

import androidx.annotation.NonNull;

import app.json2.JsonMatcher;
import app.json2.JsonObject;
import app.json2.JsonValues;

public class RangeMatcher extends JsonMatcher {
    private final Double atLeast;
    private final Double atMost;

    public RangeMatcher(Double atLeast, Double atMost) {
        this.atLeast = atLeast;
        this.atMost = atMost;
    }

    @NonNull
    @Override
    public JsonValues toJson() {
        return JsonObject.newBuilder()
                .put("at_least", atLeast)
                .put("at_most", atMost)
                .build()
                .toJsonValue();
    }

    @Override
    protected boolean matches(@NonNull JsonValues json, boolean ignoreCase) {
        // Each bound that is set requires a number; with both bounds null every value matches,
        // non-numbers included. Example with atLeast 1 and atMost 5: 5 matches, 5.1 fails, and the
        // string "3" fails.
        if(atLeast != null){
            // isNumber is checked first, so the 0 default of getNumber is never compared against a
            // bound.
            if(!json.isNumber() || json.getNumber(0d) < atLeast){
                return false;
            }
        }
        if(atMost != null){
            if(!json.isNumber() || json.getNumber(0d) > atMost){
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RangeMatcher that = (RangeMatcher) o;

        if (atLeast != null ? !atLeast.equals(that.atLeast) : that.atLeast != null) return false;
        return atMost != null ? atMost.equals(that.atMost) : that.atMost == null;
    }

    @Override
    public int hashCode() {
        int result = atLeast != null ? atLeast.hashCode() : 0;
        result = 31 * result + (atMost != null ? atMost.hashCode() : 0);
        return result;
    }
}
