package uk.co.quarator.smpan;

/**
 * Told when the media has played to its end.
 */
public interface EndedListener {
    void onEnded();
}
