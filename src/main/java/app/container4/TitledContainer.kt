/*
 * Exposes a container's title and an optional list of journey-reporting items.
 */
package app.container4

interface TitledContainer {
    val title: String
    val items: List<JourneyStatsReporter>?
}
