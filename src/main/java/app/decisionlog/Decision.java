/*
 * Holds the outcome of one flag decision: variation and rule keys, enabled state, variables, flag
 * key, user context and a list of reason strings. Instances are built whole, through the
 * constructor or through create for a decision that carries only a flag key and one reason, and no
 * setter exists. equals and hashCode cover the same seven fields in the same order, so equal
 * decisions also hash alike.
 */
package app.decisionlog;

import com.optimizely.ab.optimizelyjson.OptimizelyJSON;

import com.optimizely.ab.OptimizelyUserContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Decision {
    private final String variationKey;
    private final boolean enabled;
    private final OptimizelyJSON variables;
    private final String ruleKey;
    private final String flagKey;
    private final OptimizelyUserContext userContext;
    private List<String> reasons;

    /**
     * Null-safe comparison: true when both are the same reference, including both null; otherwise
     * a.equals(b) is used only when a is non-null, so null against a value gives false.
     */
    private static boolean equalsNullable(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    /**
     * Builds a disabled decision with no variation or rule key and an empty variables object,
     * keeping the flag key, user context and the single reason; Arrays.asList yields a fixed-size
     * list, so adding to these reasons later throws UnsupportedOperationException.
     */
    public static Decision create(String flagKey, OptimizelyUserContext userContext, String reason) {
        return new Decision(
                null,
                false,
                new OptimizelyJSON(Collections.emptyMap()),
                null,
                flagKey,
                userContext,
                Arrays.asList(reason)
        );
    }

    public Decision(String variationKey, boolean enabled, OptimizelyJSON variables, String ruleKey,
            String flagKey, OptimizelyUserContext userContext, List<String> reasons) {

        this.variationKey = variationKey;
        this.enabled = enabled;
        this.variables = variables;
        this.ruleKey = ruleKey;
        this.flagKey = flagKey;
        this.userContext = userContext;
        this.reasons = reasons;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getFlagKey() {
        return this.flagKey;
    }

    public List<String> getReasons() {
        return this.reasons;
    }

    public String getRuleKey() {
        return this.ruleKey;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        // Exact class match, so an instance of a subclass never equals a plain Decision.
        if (object != null && getClass() == object.getClass()) {
            if (object == this) {
                result = true;
            } else {
                Decision decision = (Decision) object;
                // The enabled booleans are boxed for equalsNullable; all seven fields must match
                // for equality.
                if (equalsNullable(this.variationKey, decision.getVariationKey()) &&
                        equalsNullable(this.enabled, decision.isEnabled()) &&
                        equalsNullable(this.variables, decision.getVariables()) &&
                        equalsNullable(this.ruleKey, decision.getRuleKey()) &&
                        equalsNullable(this.flagKey, decision.getFlagKey()) &&
                        equalsNullable(this.userContext, decision.getUserContext()) &&
                        equalsNullable(this.reasons, decision.getReasons())
                ) {
                    result = true;
                }

            }
        }
        return result;
    }

    public OptimizelyUserContext getUserContext() {
        return this.userContext;
    }

    public OptimizelyJSON getVariables() {
        return this.variables;
    }

    public String getVariationKey() {
        return this.variationKey;
    }

    @Override
    public int hashCode() {
        String variation = this.variationKey;
        int i = 0;
        // A 31-multiplier chain over the fields in equals order; a null variationKey or ruleKey
        // contributes 0, and enabled contributes 1 or 0.
        int hashCode = (((((variation != null ? variation.hashCode() : 0) * 31) + (this.enabled ? 1 : 0)) * 31)
                + this.variables.hashCode()) * 31;
        String rule = this.ruleKey;
        if (rule != null) {
            i = rule.hashCode();
        }

        return (((((hashCode + i) * 31) + this.flagKey.hashCode()) * 31)
                + this.userContext.hashCode()) * 31
                + this.reasons.hashCode();
    }

    @Override
    public String toString() {
        return "OptimizelyDecision {variationKey=\'" + this.variationKey + "\', enabled=\'"
                + this.enabled + "\', variables=\'" + this.variables + "\', ruleKey=\'"
                + this.ruleKey + "\', flagKey=\'" + this.flagKey + "\', userContext=\'"
                + this.userContext + "\', enabled=\'" + this.enabled + "\', reasons=\'"
                + this.reasons + "\'}";
    }
}
