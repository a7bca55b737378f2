/*
 * A screen mode that a PlayoutWindow can enter, refresh and apply, toward or away from fullscreen.
 * It also holds ModeFactory, whose constants each build a new instance of their matching Mode
 * implementation.
 */
package uk.co.quarator.smpan.ui.fullscreen;

import uk.co.quarator.smpan.PlayoutWindow;

public interface Mode {
    public void enter(PlayoutWindow playoutWindow, ViewContext viewContext);

    public void refresh(PlayoutWindow playoutWindow, ViewContext viewContext, boolean toFullscreen);

    public void apply(PlayoutWindow playoutWindow, boolean toFullScreen);

    public enum ModeFactory {
        FullScreen {
            @Override
            Mode createMode() {
                return new FullScreenMode();
            }
        },

        FullScreenOnly {
            @Override
            Mode createMode() {
                return new FullScreenOnlyMode();
            }
        };

        abstract Mode createMode();
    }
}
