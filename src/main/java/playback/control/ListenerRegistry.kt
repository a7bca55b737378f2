package playback.control

/**
 * Registers suspend listeners that receive a Boolean value.
 */
interface ListenerRegistry {
    fun addListener(listener: suspend (Boolean) -> Unit)
}
