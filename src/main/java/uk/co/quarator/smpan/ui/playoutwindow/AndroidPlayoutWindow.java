/*
 * Playout window view that finds its child views once in onFinishInflate and hands them out as
 * scene interfaces. Touches go three ways: every event passes through InteractionHandler to the
 * interaction listeners, the inset view fires the show-overlay listeners unless interaction is
 * prevented, and the hide button fires the hide-overlay listeners. Attach and detach events go to
 * the window attachment listeners, and an attach is reported only after a detach. Most accessors
 * return fields set in onFinishInflate, so they are usable only after inflation finishes.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.quarator.sounds.R;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.accessibility.AccessibilityNodeInfoInitializer;
import app.accessibility.Message;
import accessibilitymodel.AccessibilityViewModel;
import annotations.InternalAnnotation;
import listeners.OverlayListener;
import listeners.WindowAttachmentListener;
import subtitlescenes.SubtitleSpacerScene;
import subtitlescenes.SubtitlesControlScene;
import topbarscene.TopBarScene;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder;
import uk.co.quarator.smpan.ui.systemui.ChromeUIObservable;
import uk.co.quarator.smpan.ui.systemui.ChromeVisibility;
import uk.co.quarator.smpan.ui.topbar.TopBar;
import uk.co.quarator.smpan.ui.transportcontrols.TransportControls;
import uk.co.quarator.smpan.ui.transportcontrols.TransportControlsScene;

@InternalAnnotation
public final class AndroidPlayoutWindow extends FrameLayout implements PlayoutWindowView, View.OnAttachStateChangeListener {
    /**
     * Float division gives about 1.778; ScalableAspectRatioFrameLayout starts with this ratio
     * before any encoding info arrives.
     */
    public static final float ASPECT_RATIO_16_9 = 16 / 9f;
    private VideoSurface videoSurface;
    private ScalableAspectRatioFrameLayout videoFrame;
    private SubtitlesHolder subtitlesParent;
    private View hideTransportPanelButton;
    private AndroidSMPChromeScene androidSMPChromeScene;

    private TransportControls transportControls;
    private TopBar topBar;
    private ErrorMessage errorMessage;
    private View bufferingSpinner;
    private View playoutWindowInset;

    /**
     * These lists accept duplicates and nothing here removes from them; each entry is called once
     * per event, in the order it was added.
     */
    private List<OverlayListener> hideTransportPanelListeners = new ArrayList<OverlayListener>();
    private List<OverlayListener> showTransportPanelListeners = new ArrayList<OverlayListener>();
    private List<PlayoutWindow.InteractionListener> interactionListeners = new ArrayList<PlayoutWindow.InteractionListener>();
    private Collection<WindowAttachmentListener> attachDetachListeners = new ArrayList<WindowAttachmentListener>();
    /**
     * Starts false and is set only by onViewDetachedFromWindow, so the first attach after
     * inflation is not reported and a later re-attach is.
     */
    private boolean wasDetached = false;
    private InteractionHandler interactionHandler;
    /**
     * When true, touches on the inset view are consumed without showing the transport panel; the
     * hide button and the interaction listeners are unaffected.
     */
    private boolean preventInteraction;
    private SubtitleSpacerScene subtitlesSpacer;
    private AccessibilityViewModel accessibilityViewModel;

    public AndroidPlayoutWindow(Context context) {
        super(context);
    }

    public AndroidPlayoutWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidPlayoutWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void addHideOverlayListener(OverlayListener overlayListener) {
        hideTransportPanelListeners.add(overlayListener);
    }

    @Override
    public final void addInteractionListener(PlayoutWindow.InteractionListener interactionListener) {
        interactionListeners.add(interactionListener);
    }

    @Override
    public final void addShowOverlayListener(OverlayListener overlayListener) {
        showTransportPanelListeners.add(overlayListener);
    }

    @Override
    public void addWindowAttachmentStateListeners(WindowAttachmentListener listener) {
        attachDetachListeners.add(listener);
    }

    @Override
    public void disableAutomaticScreenLock() {
        // setKeepScreenOn(true) keeps the screen on while this view is visible in its window,
        // which stops automatic screen lock.
        this.setKeepScreenOn(true);
    }

    @Override
    public void enableAutomaticScreenLock() {
        this.setKeepScreenOn(false);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Registering itself means onViewAttachedToWindow and onViewDetachedFromWindow below
        // receive this view's attach-state changes.
        addOnAttachStateChangeListener(this);
        // The handler is created here, so dispatchTouchEvent depends on inflation having finished.
        interactionHandler = new InteractionHandler();
        // Each cast assumes the playout_window layout declares this id with this view type; a
        // wrong type throws ClassCastException and a missing id leaves the field null.
        videoSurface = (VideoSurface) findViewById(R.id.video_surface);
        hideTransportPanelButton = findViewById(R.id.hide_transport_panel_button);
        androidSMPChromeScene = (AndroidSMPChromeScene) findViewById(R.id.smp_chrome_scene);
        transportControls = (TransportControls) findViewById(R.id.transport_controls);
        topBar = (TopBar) findViewById(R.id.top_bar);
        errorMessage = (ErrorMessage) findViewById(R.id.error_message);
        bufferingSpinner = findViewById(R.id.buffering_spinner);
        videoFrame = (ScalableAspectRatioFrameLayout) findViewById(R.id.video_frame);
        subtitlesParent = (SubtitlesHolder) findViewById(R.id.subtitles_holder);
        subtitlesSpacer = (SubtitleSpacerScene) findViewById(R.id.subtitles_spacer);
        playoutWindowInset = findViewById(R.id.playout_window_inset);

        playoutWindowInset.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preventInteraction) {
                    // Returning true consumes the touch, so views beneath the inset never see it,
                    // whether or not the panel is shown.
                    return true;
                }
                for (OverlayListener listener : showTransportPanelListeners) {
                    listener.onTriggered();
                }
                return true;
            }
        });

        hideTransportPanelButton.setOnTouchListener(new OnTouchListener() {
            // Runs for every MotionEvent the button receives, not only on a click, so one tap
            // (down, then up) triggers the listeners more than once.
            public boolean onTouch(View view, MotionEvent event) {
                for (OverlayListener listener : hideTransportPanelListeners) {
                    listener.onTriggered();
                }
                return true;
            }
        });
    }

    /**
     * Maps raw touch actions to interaction start and stop; only ACTION_DOWN and ACTION_UP match,
     * so moves, cancels and pointer actions notify nothing.
     */
    private class InteractionHandler {
        public void dispatchInteraction(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                for (PlayoutWindow.InteractionListener listener : interactionListeners) {
                    listener.interactionStarted();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (PlayoutWindow.InteractionListener listener : interactionListeners) {
                    listener.interactionStopped();
                }
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Interaction listeners hear the event before any child does, even when preventInteraction
        // is set, because the inset's touch listener runs later inside super.dispatchTouchEvent.
        interactionHandler.dispatchInteraction(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void showLoading() {
        bufferingSpinner.setVisibility(VISIBLE);
    }

    @Override
    public final void hideLoading() {
        // GONE also takes the spinner out of layout, unlike INVISIBLE.
        bufferingSpinner.setVisibility(GONE);
    }

    @Override
    public final void setSurfaceStateListener(final PlayoutWindow.SurfaceStateListener surfaceStateListener) {
        // VideoSurface keeps only the latest listener and calls onSurfaceCreated at once if a
        // surface already exists.
        videoSurface.addSurfaceStateListener(surfaceStateListener);
    }

    @Override
    public SubtitlesHolder subtitlesHolder() {
        return subtitlesParent;
    }

    @Override
    public SubtitleSpacerScene subtitleSpacerScene() {
        return subtitlesSpacer;
    }

    @Override
    public void preventInteraction() {
        preventInteraction = true;
    }

    @Override
    public void allowInteraction() {
        preventInteraction = false;
    }

    @Override
    public TopBarScene topbarScene() {
        return topBar;
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        // Looks the frame up again and stores it back in the field before applying the ratio; the
        // frame re-lays out only when the ratio actually changes.
        videoFrame = (ScalableAspectRatioFrameLayout) findViewById(R.id.video_frame);
        videoFrame.setAspectRatio(aspectRatio);
    }


    @Override
    public void onViewAttachedToWindow(View v) {
        // After a detach, the next attach notifies each listener once and clears the flag, so a
        // further attach without a detach stays silent.
        if (wasDetached) {
            for (WindowAttachmentListener listener : attachDetachListeners) {
                listener.attached();
            }
            wasDetached = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Every detach is reported, including one that comes before any reported attach.
        for (WindowAttachmentListener listener : attachDetachListeners) {
            listener.detached();
        }
        wasDetached = true;
    }

    @Override
    public ErrorMessageScene errorMessageScene() {
        // The same ErrorMessage view serves as both the error scene and the holding-image scene.
        return errorMessage;
    }


    @Override
    public HoldingImageScene holdingImageScene() {
        return errorMessage;
    }

    @Override
    public ChromeVisibility smpChromeScene() {
        return androidSMPChromeScene;
    }

    @Override
    public void addUIListener(ChromeUIObservable.ChromeUIListener listener) {
        androidSMPChromeScene.addUIListener(listener);
    }

    @Override
    public TransportControlsScene transportControlsScene() {
        return transportControls;
    }

    @Override
    public SubtitlesControlScene subtitlesControlScene() {
        // TransportControls serves as both the transport controls scene and the subtitles control
        // scene.
        return transportControls;
    }

    @Override
    public void setScaleType(PlaybackMode type) {
        videoFrame = (ScalableAspectRatioFrameLayout) findViewById(R.id.video_frame);
        videoFrame.setScaleType(type);
    }

    @Override
    @TargetApi(16)
    public void announceMessage(Message message) {
        // TYPE_ANNOUNCEMENT asks accessibility services such as screen readers to speak the added
        // text.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(message.getMessage());

        event.setEnabled(true);
        event.setClassName(AndroidPlayoutWindow.class.getName());
        event.setPackageName(getContext().getPackageName());

        // onInitializeAccessibilityEvent fills in this view's standard event fields, such as its
        // source, before the event is sent.
        onInitializeAccessibilityEvent(event);
        ViewParent parent = getParent();

        // With no parent the view is not in a hierarchy, and the announcement is dropped.
        if (parent != null) {
            parent.requestSendAccessibilityEvent(this, event);
        }
    }

    /**
     * These region lookups search the tree on each call and return null if the layout lacks the
     * id.
     */
    public ViewGroup avcontrols() {
        return (ViewGroup) findViewById(R.id.av_controls);
    }

    public ViewGroup topBar() {
        return (ViewGroup) findViewById(R.id.top_bar_container);
    }

    public ViewGroup middle() {
        return (ViewGroup) findViewById(R.id.middle);
    }

    public ViewGroup bottom() {
        return (ViewGroup) findViewById(R.id.bottom);
    }

    @Override
    public ViewGroup top() {
        return (ViewGroup) findViewById(R.id.top);
    }

    @Override
    public void setAccessibilityViewModel(AccessibilityViewModel accessibilityViewModel) {
        // The delegate installed by setAccessibilityNodeInfoInitializer reads this field each time
        // node info is built, so a later call takes effect, and before any call the initializer
        // receives null.
        this.accessibilityViewModel = accessibilityViewModel;
    }

    public void setAccessibilityNodeInfoInitializer(final AccessibilityNodeInfoInitializer initializer) {
        // The chrome scene's node info is first filled in by the default delegate and then
        // adjusted by the initializer with the current view model.
        ViewCompat.setAccessibilityDelegate(androidSMPChromeScene, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                initializer.initialize(info, accessibilityViewModel);
            }
        });
        // The transport controls get the same initializer, so the chrome and the controls apply
        // the same per-SDK accessibility setup.
        transportControls.setAccessibilityNodeInfoInitializer(initializer);
    }
}
