/*
 * Receives prepare, reset, stop and error events; onVolumeChanged does nothing unless overridden.
 */
package uk.co.quarator.smpan;

public interface PlayerEventListener {
    void onPrepared();

    void onReset();

    void onErrorEvent(SmpException exception);

    void onStopped();

    default void onVolumeChanged(float volume) {}
}
