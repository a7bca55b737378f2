/*
 * Immutable bundle of settings: mostly on/off flags, plus URL, app name, site and app id strings,
 * and the app variant as an AppType.
 */
package app.config2

data class EchoConfig(
    val useTestService: Boolean,
    val echoDefaultEnvironment: String,
    val echoCsUrl: String,
    val echoAppName: String,
    val virtualSite: String,
    val campaignTrackingEnabled: Boolean,
    val atiEnabled: Boolean,
    val comscoreEnabled: Boolean,
    val releaseDestinationIsLive: Boolean,
    val bagReportingEnabled: Boolean,
    val appsflyerAppId: String,
    val ukomEnabled: Boolean,
    val appType: AppType
)
