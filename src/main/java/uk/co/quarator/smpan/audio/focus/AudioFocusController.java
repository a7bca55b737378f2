/*
 * Links the player's playback state to system audio focus. Player listeners request focus when
 * playback starts and release it when the player pauses or becomes unprepared. FocusHandler
 * callbacks pause, duck or restore the player. The lossCause field is shared by both paths: it
 * records why focus was lost, so that regaining it restores volume and, after a transient loss,
 * resumes playback.
 */
package uk.co.quarator.smpan.audio.focus;

import uk.co.quarator.smpan.PlayingListener;
import uk.co.quarator.smpan.SmpPlayer;
import uk.co.quarator.smpan.volume.VolumeSettings;

public final class AudioFocusController implements PlaybackActions {

    enum AudioFocusLossCause {
        PERMANENT, TRANSIENT, DUCKED
    }

    private final SmpPlayer facade;
    private final VolumeSettings volumeSettings;
    /**
     * Null means no loss is pending; it is cleared on every focus gain that finds a cause.
     */
    private AudioFocusLossCause lossCause = null;
    private FocusHandler focusHandler;
    /**
     * Guards requestFocus and releaseFocus so that each reaches FocusHandler once per request and
     * release cycle, which makes repeated calls harmless.
     */
    private boolean focusRequested = false;

    public AudioFocusController(audio.AudioFocusController context, SmpPlayer facade, VolumeSettings volumeSettings) {
        this.facade = facade;
        this.volumeSettings = volumeSettings;
        focusHandler = new FocusHandler(context);
        focusHandler.setListener(this);
        registerListeners(facade);
    }

    private void releaseFocus() {
        if (focusRequested) {
            focusHandler.abandonFocus();
            focusRequested = false;
        }
    }

    private void restoreVolume() {
        facade.setVolume(volumeSettings.getNormalVolume());
    }

    private void resumePlayback() {
        facade.play();
    }

    private void registerListeners(SmpPlayer facade) {
        // Needed inside the anonymous PlayingListener, where this would refer to the listener
        // rather than the controller.
        final AudioFocusController controller = this;

        facade.addUnpreparedListener(() -> controller.releaseFocus());
        facade.addPausedListener(() -> {
            // Focus is kept during a transient loss so that the later focus gain can resume
            // playback.
            if (lossCause != AudioFocusLossCause.TRANSIENT) {
                controller.releaseFocus();
            }
        });
        facade.addPlayingListener(new PlayingListener() {
            @Override
            public void onPlaying() {
                controller.requestFocus();
            }

            @Override
            public void onPlayingStopped() {
            }
        });
    }

    private void requestFocus() {
        if (!focusRequested) {
            focusHandler.requestFocus();
            focusRequested = true;
        }
    }

    @Override
    public void onFocusLost() {
        lossCause = AudioFocusLossCause.PERMANENT;
        facade.pause();
        releaseFocus();
    }

    @Override
    public void onDucked() {
        // A duck that arrives after a transient loss keeps TRANSIENT, so regaining focus still
        // resumes playback instead of only restoring the volume.
        if (lossCause != AudioFocusLossCause.TRANSIENT) {
            lossCause = AudioFocusLossCause.DUCKED;
        }
        facade.setVolume(volumeSettings.getDuckedVolume());
    }

    @Override
    public void onFocusGained() {
        if (lossCause != null) {
            switch (lossCause) {
                case PERMANENT:
                    onPermanentLossEnded();
                    break;
                case TRANSIENT:
                    restoreVolume();
                    resumePlayback();
                    break;
                case DUCKED:
                    restoreVolume();
                    break;
            }

            lossCause = null;
        }
    }

    private void onPermanentLossEnded() {

    }

    @Override
    public void onTransientLoss() {
        // Set before pausing so that the paused listener sees TRANSIENT and does not abandon
        // focus.
        lossCause = AudioFocusLossCause.TRANSIENT;
        facade.pause();
    }

}
