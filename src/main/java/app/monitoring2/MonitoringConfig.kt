/*
 * Monitoring on/off switch, sampling rate, and live or test endpoint.
 */
package app.monitoring2

data class MonitoringConfig(
    val enabled: Boolean,
    val samplingProbability: Double,
    val liveUrl: String,
    val testUrl: String,
    val useTestService: Boolean
)
