package playback.control

/**
 * Listeners take no arguments and, unlike ListenerRegistry, are not suspend functions.
 */
interface CompletionListenerRegistry {
    /**
     * Adds a listener that is notified when playback completes.
     */
    fun addCompletionListener(listener: () -> Unit)
}
