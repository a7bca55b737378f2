/*
 * Flags that tune how a decision is made; FilteredReasonCollector.create reads INCLUDE_REASONS to
 * decide whether reasons are kept.
 */
package app.decisionlog;

public enum DecideOption {
    DISABLE_DECISION_EVENT,
    ENABLED_FLAGS_ONLY,
    IGNORE_USER_PROFILE_SERVICE,
    INCLUDE_REASONS,
    EXCLUDE_VARIABLES;
}
