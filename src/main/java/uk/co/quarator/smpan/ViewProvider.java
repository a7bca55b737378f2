/*
 * Supplies the full-screen navigation controller and the playout window, both from ui subpackages.
 */
package uk.co.quarator.smpan;

import uk.co.quarator.smpan.ui.fullscreen.FullScreenController;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

public interface ViewProvider {
    FullScreenController fullScreenNavigationController();

    PlayoutWindow playoutWindow();
}
