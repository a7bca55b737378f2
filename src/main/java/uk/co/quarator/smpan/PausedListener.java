/*
 * A single callback, invoked on a pause event.
 */
package uk.co.quarator.smpan;

public interface PausedListener {
    void onPaused();
}
