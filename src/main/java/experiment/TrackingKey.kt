package experiment

/**
 * Passed to ExperimentStore2.trackEvent; eventName names the event being tracked.
 */
interface TrackingKey {
    val eventName: String
}
