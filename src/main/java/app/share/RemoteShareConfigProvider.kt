package app.share

/**
 * Supplies the current [RemoteShareConfig].
 */
interface RemoteShareConfigProvider {
    /**
     * ShareMessageFactory calls this for every message, so a changed config applies to the next
     * share.
     */
    fun getConfig(): RemoteShareConfig
}
