package app.signin

/**
 * When the tokens were last fetched or refreshed, in epoch milliseconds.
 */
data class RefreshTimestamp(val value: Long) {
    val timestamp: Long
        get() = value
}
