package uk.co.quarator.smpan.ui.playoutwindow;

/**
 * An Android view that is a playout window.
 */
public interface PlayoutWindowView extends PlayoutWindow {
}
