/*
 * Wraps a duration in milliseconds as a DataSource, with instances made only through of() and one
 * shared instance holding -1.
 */
package media.metadata;

import app.metrics.DataSource;

public class UnknownDuration extends DataSource {

    public static final UnknownDuration UNKNOWN = UnknownDuration.of(-1L);

    private UnknownDuration(long durationInMillis) {
        super(durationInMillis);
    }

    /**
     * Build an UnknownDuration from the given value.
     */
    public static UnknownDuration of(long durationInMillis) {
        return new UnknownDuration(durationInMillis);
    }

}
