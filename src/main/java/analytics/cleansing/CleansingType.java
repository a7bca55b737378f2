/*
 * Cleansing modes that Cleanser.cleanByType switches on; CUSTOM is handled by its default branch.
 */
package analytics.cleansing;

public enum CleansingType {
    EVENT_MASTER_BRAND,
    STRICT,
    COUNTERNAME,
    CUSTOM,
    NO_CLEANSING
}
