package loading

/**
 * Announced when loading a sample of media fails during playback.
 */
class SampleLoadErrorEvent(val error: Throwable)
