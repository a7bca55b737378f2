package uk.co.quarator.smpan.ui.playoutwindow;

import android.view.Surface;

import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder;

/**
 * The window the player draws video and subtitles into: it tells its listener when its video
 * surface comes and goes, and holds the subtitle layer.
 */
public interface PlayoutWindow {

    void setSurfaceStateListener(SurfaceStateListener surfaceStateListener);

    SubtitlesHolder subtitlesHolder();

    /**
     * Told when the window's video surface is created and when it is destroyed.
     */
    interface SurfaceStateListener {
        void onSurfaceCreated(Surface surface);

        void onSurfaceDestroyed(Surface surface);
    }
}
