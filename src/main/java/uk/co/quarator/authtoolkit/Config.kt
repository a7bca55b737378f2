/*
 * Holds settings that Gson fills from the JSON keys named by each SerializedName. A property keeps
 * its default when its key is absent, because the class has a no-argument constructor. @Keep stops
 * code shrinking from removing or renaming the class that this reflective mapping relies on.
 */
package uk.co.quarator.authtoolkit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Config {
    @SerializedName("is_otsi_enabled")
    var isOtsiEnabled: Boolean = false

    @SerializedName("monitoring_endpoint")
    var monitoringEndpoint: String =
        "https://monitoring.media.example/prod/"

    @SerializedName("token_replication_time")
    var tokenReplicationTime: Int = 1

    @SerializedName("id_upsell_endpoint")
    var accountViewConfigEndpoint: String = "https://files.media.example/id-upsell/idupsell.json"

    /**
     * A JSON value replaces this whole default list rather than adding to it.
     */
    @SerializedName("cookie_blocklist")
    var cookieBlocklist: List<String> = listOf(
        "ckns_id",
        "ckns_atkn",
        "ckns_rtkn",
        "ckns_idtkn",
        "ckns_sylphid",
        "ckpf_sylphid"
    )

    @SerializedName("custom_tab_allow_list")
    var allowList: List<String> = listOf(
        "com.android.chrome",
        "com.brave.browser",
        "com.sec.android.app.sbrowser"
    )

    @SerializedName("fallback_custom_tab")
    var fallBackCustomTab: String = "com.android.chrome"

    @SerializedName("sonos_allow_packages_list")
    var sonosAllowedPackages: List<String> = listOf("com.sonos.acr", "com.sonos.acr2", "com.example.integrationapp")

    @SerializedName("federated_auth_enabled")
    var federatedAuthEnabled: Boolean = true

    @SerializedName("is_auto_signin_enabled")
    var autoSignInEnabledApps: List<String> = listOf("")

    @SerializedName("auto_signin_package_list")
    var autoSignInPackageList: List<String> = listOf("")

    @SerializedName("is_native_signin_enabled")
    var isNativeSignInEnabled: List<String> = listOf("")

    /**
     * The spaces between scope names are already percent-encoded as %20.
     */
    @SerializedName("scope")
    var scope: String = "explicit%20uid%20implicit%20pii%20core%20openid%20cr"

}
