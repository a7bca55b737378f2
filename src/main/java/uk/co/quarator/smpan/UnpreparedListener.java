/*
 * A single callback, invoked on the unprepared event.
 */
package uk.co.quarator.smpan;

public interface UnpreparedListener {
    void onUnprepared();
}
