/*
 * Builds the HTTP User-Agent for downloads from the client product, a parenthesised comment with
 * manufacturer, model and SDK level, then this library and the ExoPlayer token, all
 * space-separated.
 */
package dash.download2

import android.os.Build
import app.downloads.UserAgent

fun buildUserAgent(clientUserAgent: UserAgent): String {
    val deviceManufacturer: String = Build.MANUFACTURER
    val deviceModel: String = Build.MODEL
    val osVersion: String = Build.VERSION.SDK_INT.toString()
    // For example "Maker Model; API 33".
    val device = "$deviceManufacturer $deviceModel; API $osVersion"

    return UserAgentBuilder()
            // client app
            .addProduct(clientUserAgent.name, clientUserAgent.version)
            .addComment(device)

            .addProduct("NativeDrmDownloadLib", "1.5.2")
            // exo dependency
            .addToken("ExoPlayerLib/2.18.7")
            .build()
}
