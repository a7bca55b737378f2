/*
 * Carries the integer code the dispatcher reports with onFailed.
 */
package app.download5;

public class FailureReason {
    private final int code;

    public FailureReason(int code) {
        this.code = code;
    }
}
