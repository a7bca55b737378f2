package uk.co.quarator.smpan.ui.playoutwindow;

/**
 * How video fills the playout window: fitted inside it (the default) or cropped to cover it.
 */
public enum PlaybackMode {
    PLAYBACK_MODE_CENTER_FIT,
    PLAYBACK_MODE_CENTER_CROP
}
