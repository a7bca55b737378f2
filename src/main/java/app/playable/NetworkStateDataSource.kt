package app.playable

interface NetworkStateDataSource {
    /**
     * Checked on each call to get the current connection state.
     */
    fun isOnline(): Boolean
}
