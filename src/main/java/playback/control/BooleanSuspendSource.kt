package playback.control

/**
 * A source that can be queried asynchronously for whether it is ready.
 */
interface BooleanSuspendSource {
    /**
     * Determines whether the source is ready.
     *
     * @return whether the source is in a ready state.
     */
    suspend fun isReady(): Boolean?
}
