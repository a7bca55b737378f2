/*
 * Declares the registration points for seven kinds of playback-state listener, one add method per
 * kind; stopping, paused, ended and error listeners also have a matching remove method, while
 * playing, loading and unprepared listeners can only be added.
 */
package uk.co.quarator.smpan;

/**
 * The player as its users see it: listeners for each change of its playback state.
 */
public interface PlayerStateObservable {
    void addPlayingListener(PlayingListener playingListener);

    void addStoppingListener(StoppingListener stoppingListener);

    void removeStoppingListener(StoppingListener stoppingListener);

    void addPausedListener(PausedListener pausedListener);

    void removePausedListener(PausedListener pausedListener);

    void addEndedListener(EndedListener endedListener);

    void removeEndedListener(EndedListener endedListener);

    void addErrorStateListener(ErrorStateListener errorStateListener);

    void removeErrorStateListener(ErrorStateListener errorStateListener);

    void addLoadingListener(LoadingListener loadingListener);

    void addUnpreparedListener(UnpreparedListener unpreparedListener);
}
