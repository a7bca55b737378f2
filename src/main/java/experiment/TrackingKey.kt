package experiment

/**
 * Passed to RmsExperimentStore.trackEvent; eventName names the event being tracked.
 */
interface TrackingKey {
    val eventName: String
}
