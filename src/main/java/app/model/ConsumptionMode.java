package app.model;

/**
 * How a piece of media is consumed: streamed live, streamed on demand, or played from a download.
 */
public enum ConsumptionMode {
    LIVE,
    ON_DEMAND,
    DOWNLOAD
}
