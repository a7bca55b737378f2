/*
 * Bridges the platform AccessibilityManager to AccessibilityMonitor listeners. addListener wraps
 * each listener in a StateChangeListener, registers the wrapper with the manager and keeps it in a
 * map keyed by the listener. removeListener looks up that same wrapper to unregister it.
 * checkState reports the current enabled flag once, without registering anything.
 */
package app.accessibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.smpan.ui.accessibility.AccessibilityMonitor;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AccessibilityStateNotifier implements AccessibilityMonitor {

    private final AccessibilityManager accessibilityManager;
    /**
     * StateChangeListener does not override equals, so only the stored wrapper instance can be
     * unregistered, which is why the listener-to-wrapper mapping is kept.
     */
    private Map<AccessibilityMonitor.Listener, StateChangeListener> stateListeners = new HashMap<AccessibilityMonitor.Listener, StateChangeListener>();

    public AccessibilityStateNotifier(Context context) {
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Override
    public void removeListener(AccessibilityMonitor.Listener listener) {
        // A listener that was never added, or was already removed, finds no wrapper, and the call
        // does nothing.
        StateChangeListener stateChangeListener = stateListeners.get(listener);
        if (stateChangeListener != null) {
            accessibilityManager.removeAccessibilityStateChangeListener(stateChangeListener);
            // The entry is dropped only after unregistering, so a later addListener for the same
            // listener starts fresh.
            stateListeners.remove(listener);
        }
    }

    @Override
    public void checkState(AccessibilityMonitor.Listener accessibilityListener) {
        // Calls exactly one of onEnabled or onDisabled, synchronously, based on the manager's
        // state at this moment.
        if (accessibilityManager.isEnabled()) {
            accessibilityListener.onEnabled();
        } else {
            accessibilityListener.onDisabled();
        }
    }

    @Override
    public void addListener(AccessibilityMonitor.Listener listener) {
        // Each call makes a new wrapper; a listener added twice keeps only the latest wrapper in
        // the map, and the earlier one is unregistered.
        StateChangeListener accessibilityStateChangeListener = new StateChangeListener(listener);
        StateChangeListener previous = stateListeners.put(listener, accessibilityStateChangeListener);
        if (previous != null) {
            accessibilityManager.removeAccessibilityStateChangeListener(previous);
        }
        accessibilityManager.addAccessibilityStateChangeListener(accessibilityStateChangeListener);
    }

    /**
     * Adapts the manager's boolean callback to the two-method AccessibilityMonitor.Listener,
     * holding the callback it forwards to.
     */
    static class StateChangeListener implements AccessibilityManager.AccessibilityStateChangeListener {

        private final AccessibilityMonitor.Listener callback;

        public StateChangeListener(AccessibilityMonitor.Listener callback) {
            this.callback = callback;
        }

        @Override
        public void onAccessibilityStateChanged(boolean enabled) {
            if (enabled) {
                callback.onEnabled();
            } else {
                callback.onDisabled();
            }
        }

    }

}
