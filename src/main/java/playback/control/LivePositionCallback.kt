package playback.control

/**
 * Interface for accessing live position information.
 */
interface LivePositionCallback {
    /**
     * Sets the position provider lambdas.
     *
     * @param positionInMillisProvider Function that returns the current playhead position in milliseconds.
     * @param liveEdgeProvider Function that returns the current live edge in milliseconds.
     */
    fun setPositionProviders(
        positionInMillisProvider: () -> Long,
        liveEdgeProvider: () -> Long,
    )
}
