/*
 * Immutable set of settings that LocalConfigLoader builds from Android resources; every field is
 * required and non-null.
 */
package app.localconfig

import java.net.URL

/**
 * appVersionCode is the loader's versionCode as given, the same value substituted into
 * remoteConfigUrl.
 */
data class LocalConfig(
    val remoteConfigUrl: URL,
    val echoDefaultEnvironment: String,
    val echoCsUrl: String,
    val echoAppName: String,
    val virtualSite: String,
    val appVersionCode: String,
    val userAgent: String,
    val userAgentDeviceInfo: String,
    val deepLinkScheme: String,
    val deepLinkHost: String,
    val downloadsEnabled: Boolean,
    val airshipAppKey: String,
    val airshipAppSecret: String,
    val airshipInProduction: Boolean,
    val authToolkitPushApiKey: String,
    val authToolkitPushProduct: String,
    val authToolkitRedirectUrl: String,
    val nativeDrmDownloadDirectoryBasePath: String,
    val requireBBCSignIn: Boolean
)
