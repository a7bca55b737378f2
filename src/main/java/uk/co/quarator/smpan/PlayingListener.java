/*
 * Receives notifications when playing starts and when it stops.
 */
package uk.co.quarator.smpan;

public interface PlayingListener {
    void onPlaying();

    void onPlayingStopped();
}
