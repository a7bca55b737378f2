/*
 * Builds a LocalConfig by reading string and boolean resources on each call, plus the device model
 * and Android release for the device info. The version code passed in is both stored in the config
 * and substituted into the remote configuration URL. A missing resource makes the Resources
 * lookups throw, so buildLocalConfig fails rather than returning a partial config.
 */
package app.localconfig

import android.content.res.Resources
import android.os.Build
import java.net.URL

class LocalConfigLoader(
    private val resources: Resources,
    private val versionCode: String
) {
    /**
     * Recomputed on every read: formats the resource pattern with Build.MODEL and
     * Build.VERSION.RELEASE as its two arguments, in that order.
     */
    private val deviceInfo: String
        get() = resources.getString(R.string.echo_user_agent_device_info_format, Build.MODEL, Build.VERSION.RELEASE)

    @Suppress("ComplexMethod")
    fun buildLocalConfig(): LocalConfig {
        // Every "{version}" placeholder is replaced with versionCode before parsing, so a template
        // ending "/{version}/config" with versionCode "123" becomes "/123/config"; the URL
        // constructor throws MalformedURLException if the result is not a valid URL.
        val remoteConfigUrl = resources.getString(R.string.remote_configuration_url)
            .replace("{version}", versionCode).let(::URL)

        val echoDefaultEnvironment = resources.getString(R.string.echo_default_environment)
        val echoCsUrl = resources.getString(R.string.echo_cs_url)
        val virtualSite = resources.getString(R.string.app_site_origin)
        val echoAppName = resources.getString(R.string.echo_app_name)
        val userAgent = resources.getString(R.string.echo_user_agent)
        val deviceInfo = deviceInfo

        val deepLinkScheme = resources.getString(R.string.deep_link_scheme)
        val deepLinkHost = resources.getString(R.string.deep_link_host)

        val airshipAppKey = resources.getString(R.string.airship_appkey)
        val airshipAppSecret = resources.getString(R.string.airship_appsecret)
        val airshipInProduction = resources.getBoolean(R.bool.airship_production)

        val downloadsEnabled = resources.getBoolean(R.bool.downloads_enabled)

        val authToolkitPushApiKey = resources.getString(R.string.authtoolkit_pushapikey)
        val authToolkitPushProduct = resources.getString(R.string.authtoolkit_pushproduct)
        // Joined as scheme + "://" + host + path with no separator added between host and path, so
        // any slash must come from the path resource itself.
        val authToolkitRedirectUrl =
            resources.getString(R.string.authtoolkit_redirecturlscheme) + "://" +
                    resources.getString(R.string.authtoolkit_redirecturlhost) +
                    resources.getString(R.string.authtoolkit_redirecturlpath)

        val nativeDrmDownloadDirectoryBasePath = resources.getString(R.string.native_drm_download_directory_base_path)

        val requireBBCSignIn = resources.getBoolean(R.bool.require_sign_in)

        return LocalConfig(
            remoteConfigUrl,
            echoDefaultEnvironment,
            echoCsUrl,
            echoAppName,
            virtualSite,
            versionCode,
            userAgent,
            deviceInfo,
            deepLinkScheme,
            deepLinkHost,
            downloadsEnabled,
            airshipAppKey,
            airshipAppSecret,
            airshipInProduction,
            authToolkitPushApiKey,
            authToolkitPushProduct,
            authToolkitRedirectUrl,
            nativeDrmDownloadDirectoryBasePath,
            requireBBCSignIn
        )
    }
}
