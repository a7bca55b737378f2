/*
 * Builds a playout window by inflating the playout_window layout against a container, setting up
 * accessibility for the running SDK level, and then adding the view to that container.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import accessibilitymodel.AccessibilityInitializerProvider;
import com.quarator.sounds.R;

public class AndroidPlayoutWindowFactory implements DisplayableItemViewModel.PlaybackDataTrackRequest<PlayoutWindowView> {


    private AccessibilityInitializerProvider initializerProvider;

    public AndroidPlayoutWindowFactory() {
        this(new AccessibilityInitializerProvider());
    }


    /**
     * Takes the initializer provider as a parameter; the public constructor passes a newly built
     * one.
     */
    AndroidPlayoutWindowFactory(AccessibilityInitializerProvider initializerProvider) {
        this.initializerProvider = initializerProvider;
    }

    @Override
    public PlayoutWindowView createWindow(ViewGroup container) {
        // With attachToRoot false, inflate returns the AndroidPlayoutWindow itself and uses the
        // container only for layout params; it is added explicitly after accessibility setup.
        AndroidPlayoutWindow inflate = (AndroidPlayoutWindow) LayoutInflater.from(container.getContext()).inflate(R.layout.playout_window, container, false);
        inflate.setAccessibilityNodeInfoInitializer(initializerProvider.forSdkVersion(Build.VERSION.SDK_INT));
        container.addView(inflate);
        return inflate;
    }
}
