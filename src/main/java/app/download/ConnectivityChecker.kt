package app.download

interface ConnectivityChecker {
    /**
     * Checked on each call to get the current connection state.
     */
    fun isConnected(): Boolean
}
