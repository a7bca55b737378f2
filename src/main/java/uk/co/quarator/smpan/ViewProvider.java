package uk.co.quarator.smpan;

import uk.co.quarator.smpan.ui.fullscreen.FullScreenNavigationController;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

/**
 * Supplies the fullscreen navigation controller and the playout window.
 */
public interface ViewProvider {
    FullScreenNavigationController fullScreenNavigationController();

    PlayoutWindow playoutWindow();
}
