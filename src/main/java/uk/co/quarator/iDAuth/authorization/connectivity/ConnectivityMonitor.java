package uk.co.quarator.iDAuth.authorization.connectivity;

public interface ConnectivityMonitor {
    /**
     * Checked on each call to get the current connection state.
     */
    boolean isConnected();
}
