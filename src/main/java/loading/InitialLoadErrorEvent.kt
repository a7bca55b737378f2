package loading

/**
 * Announced when the media fails to load before playback starts.
 */
class InitialLoadErrorEvent(val message: String?)
