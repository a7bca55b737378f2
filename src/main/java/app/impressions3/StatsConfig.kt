/*
 * Holds impression settings; resending on resume defaults to off.
 */
package app.impressions3

internal data class StatsConfig(
    val resendImpressionOnResume: Boolean = false
)
