/*
 * Shows or hides the child view with id chrome and then tells each registered UI listener which
 * happened. Listeners sit in a HashSet, so adding the same listener twice keeps one copy and the
 * notification order is not fixed.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quarator.sounds.R;
import java.util.HashSet;
import java.util.Set;

import uk.co.quarator.smpan.ui.systemui.ChromeUIObservable;
import uk.co.quarator.smpan.ui.systemui.ChromeVisibility;

public class AndroidSMPChromeScene extends LinearLayout implements ChromeVisibility, ChromeUIObservable {
    private Set<ChromeUIObservable.ChromeUIListener> uiListeners = new HashSet<ChromeUIObservable.ChromeUIListener>();

    public AndroidSMPChromeScene(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void setChromeVisibility(int visibility) {
        // Looks the child up on every call, so the layout must contain R.id.chrome.
        findViewById(R.id.chrome).setVisibility(visibility);
    }

    @Override
    public void showChrome() {
        setChromeVisibility(View.VISIBLE);
        for (ChromeUIObservable.ChromeUIListener listener : uiListeners) {
            listener.onChromeShown();
        }
    }

    @Override
    public void hideChrome() {
        // GONE rather than INVISIBLE, so hidden chrome gives up its layout space.
        setChromeVisibility(View.GONE);
        for (ChromeUIObservable.ChromeUIListener listener : uiListeners) {
            listener.onChromeHidden();
        }
    }

    @Override
    public void addUIListener(ChromeUIObservable.ChromeUIListener listener) {
        uiListeners.add(listener);
    }
}
