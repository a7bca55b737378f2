/*
 * Pairs a computed value with the ReasonCollector that gathered messages and reasons while it was
 * produced.
 */
package app.decisionlog;

public class DecisionResult<T> {
    private T value;
    private ReasonCollector reasons;

    public DecisionResult(T value, ReasonCollector reasons) {
        this.value = value;
        this.reasons = reasons;
    }

    public ReasonCollector getReasons() {
        return this.reasons;
    }

    public T getValue() {
        return this.value;
    }
}
