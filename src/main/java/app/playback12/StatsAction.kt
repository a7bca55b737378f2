/*
 * Maps each stats action to its lowercase string form.
 */
package app.playback12

enum class StatsAction(val statsAction: String) {
    Started("started"),
    Paused("paused"),
    Ended("ended"),
    Heartbeat("heartbeat")
}
