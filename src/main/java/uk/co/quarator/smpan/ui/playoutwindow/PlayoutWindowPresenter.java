/*
 * Connects the player's event hub to the playout window. Metadata sets the scale type, encoding
 * info sets the aspect ratio, loading, playing and paused events show or hide the spinner, and
 * subtitle status shows or hides the subtitles holder. The constructor registers all six hub
 * listeners at once and gives the window a surface callback that passes created and destroyed
 * surfaces, along with the subtitles holder, to the surface manager. detached removes those same
 * six listener objects and attached adds them back.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.view.Surface;

import accessibilitymodel.AccessibilityViewModel;
import annotations.InternalAnnotation;
import app.metrics.MediaEncodingInfo;
import listeners.WindowAttachmentListener;
import media.metadata.MediaMetadata2;
import surfaces.SurfaceManager;
import uk.co.quarator.smpan.ListenerHub;
import uk.co.quarator.smpan.LoadingListener;
import uk.co.quarator.smpan.PausedListener;
import uk.co.quarator.smpan.PlayingListener;
import uk.co.quarator.smpan.Smp;

@InternalAnnotation
public final class PlayoutWindowPresenter implements WindowAttachmentListener {
    private final Smp smp;

    private SurfaceManager canManageSurfaces;

    private ListenerHub smpObservable;
    private final ListenerHub.MetadataListener mMetadataListener;
    private final ListenerHub.SubtitlesStatusListener subtitlesStatusListener;
    private final PlayingListener playingListener;
    private final PausedListener pausedListener;
    private final LoadingListener bufferingListener;
    private final ListenerHub.MediaEncodingListener mediaEncodingListener;
    private final PlayoutWindow playoutWindowView;


    public PlayoutWindowPresenter(final PlayoutWindow playoutWindow, Smp smp, final ListenerHub smpObservable, final SurfaceManager surfaceManager) {

        this.playoutWindowView = playoutWindow;
        this.smp = smp;
        this.smpObservable = smpObservable;
        this.canManageSurfaces = surfaceManager;
        mMetadataListener = new ListenerHub.MetadataListener() {
            @Override
            public void onMetadata(MediaMetadata2 metadata) {
                // The metadata's playback mode becomes the video frame's scale type, and the frame
                // re-lays out only if the mode differs.
                playoutWindow.setScaleType(metadata.getPlaybackMode());
            }
        };
        // The metadata listener is registered at once; attached registers it again only after a
        // detach has removed it.
        smpObservable.addMetadataListener(mMetadataListener);

        this.subtitlesStatusListener = new ListenerHub.SubtitlesStatusListener() {
            @Override
            public void onSubtitlesEnabled() {
                playoutWindow.subtitlesHolder().show();
            }

            @Override
            public void onSubtitlesDisabled() {
                playoutWindow.subtitlesHolder().hide();
            }

            // Availability changes are ignored; only enabling and disabling change the holder's
            // visibility.
            @Override
            public void onSubtitlesAvailable() {

            }

            @Override
            public void onSubtitlesUnavailable() {

            }
        };


        this.playingListener = new PlayingListener() {
            // Playing does not hide the spinner; it stays up until onLoadingFinished,
            // onPlayingStopped or onPaused hides it.
            @Override
            public void onPlaying() {
            }

            @Override
            public void onPlayingStopped() {
                // Stopping, and pausing below, also hide the spinner, so it is cleared even when
                // no onLoadingFinished arrives.
                playoutWindow.hideLoading();
            }
        };

        this.pausedListener = new PausedListener() {
            @Override
            public void onPaused() {
                playoutWindow.hideLoading();
            }
        };

        this.bufferingListener = new LoadingListener() {
            @Override
            public void onLoadingStarted() {
                playoutWindow.showLoading();
            }

            @Override
            public void onLoadingFinished() {
                // The spinner is hidden here; onLoadingStarted shows it.
                playoutWindow.hideLoading();
            }
        };

        this.mediaEncodingListener = new ListenerHub.MediaEncodingListener() {
            @Override
            public void onMediaEncodingInfo(final MediaEncodingInfo mediaEncodingInfo) {
                // The encoding's aspect ratio resizes the video frame; a ratio of 0 makes the
                // frame keep its plain measured size.
                playoutWindow.setAspectRatio(mediaEncodingInfo.getAspectRatio());
            }
        };

        this.smpObservable.addMediaEncodingListener(mediaEncodingListener);
        this.smpObservable.addPlayingListener(playingListener);
        this.smpObservable.addPausedListener(pausedListener);
        this.smpObservable.addLoadingListener(bufferingListener);
        this.smpObservable.addSubtitlesStatusListener(subtitlesStatusListener);

        // The window passes this callback to VideoSurface, which calls onSurfaceCreated at once if
        // a surface already exists.
        playoutWindow.setSurfaceStateListener(new PlayoutWindow.SurfaceStateListener() {
            @Override
            public void onSurfaceDestroyed(Surface surface) {
                // The surface is released before the subtitles are detached; the Surface passed in
                // is null if no texture ever became available.
                surfaceManager.releaseSurface(surface);
                surfaceManager.detachSubtitles(playoutWindow.subtitlesHolder());
            }

            @Override
            public void onSurfaceCreated(Surface surface) {
                // The surface is acquired before the subtitles holder is attached.
                surfaceManager.acquireSurface(surface);
                surfaceManager.attachSubtitles(playoutWindow.subtitlesHolder());
            }
        });
        // The window keeps this model, and the chrome scene's accessibility delegate passes it to
        // the initializer each time node info is built.
        playoutWindow.setAccessibilityViewModel(new AccessibilityViewModel("player", "hide play controls"));
    }

    @Override
    public void attached() {
        // Adds listeners already added by the constructor; AndroidPlayoutWindow reports attach
        // only after a detach, so each add here follows the removal in detached.
        smpObservable.addPlayingListener(playingListener);
        smpObservable.addPausedListener(pausedListener);
        smpObservable.addLoadingListener(bufferingListener);
        smpObservable.addMediaEncodingListener(mediaEncodingListener);
        smpObservable.addMetadataListener(mMetadataListener);
        smpObservable.addSubtitlesStatusListener(subtitlesStatusListener);
    }

    @Override
    public void detached() {
        // Removes exactly the objects attached adds, so the hub stops calling this presenter while
        // the window is detached.
        smpObservable.removePlayingListener(playingListener);
        smpObservable.removePausedListener(pausedListener);
        smpObservable.removeLoadingListener(bufferingListener);
        smpObservable.removeMediaEncodingListener(mediaEncodingListener);
        smpObservable.removeMetadataListener(mMetadataListener);
        smpObservable.removeSubtitleStatusListener(subtitlesStatusListener);
    }
}
