package clock;

import java.util.Date;

/**
 * Source of the current time for the media selector's connection failure bookkeeping.
 */
public interface Clock {
    Date now();
}
