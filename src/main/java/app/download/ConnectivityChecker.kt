package app.download

interface ConnectivityChecker {
    /**
     * Read on each access to get the current connection state.
     */
    val isConnected: Boolean
}
