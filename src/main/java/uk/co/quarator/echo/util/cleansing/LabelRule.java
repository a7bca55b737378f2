package uk.co.quarator.echo.util.cleansing;

/**
 * How the value of a statistics label is cleansed before it is sent.
 */
public enum LabelRule {
    STRICT,
    EVENT_MASTER_BRAND,
    COUNTERNAME,
    NO_CLEANSING,
    CUSTOM
}
