package uk.co.quarator.smpan.ui.accessibility;

/**
 * Tells listeners whether the platform's accessibility services are on.
 */
public interface AccessibilityMonitor {

    void addListener(Listener listener);

    void removeListener(Listener listener);

    /**
     * Reports the current state once to the listener.
     */
    void checkState(Listener listener);

    interface Listener {
        void onEnabled();

        void onDisabled();
    }
}
