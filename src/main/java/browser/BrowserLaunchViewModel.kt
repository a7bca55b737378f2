/*
 * Builds a live play URL for a service id, wraps it in a browser intent and passes it to the
 * listener. If setIntentListener has not been called, each launch is dropped.
 */
package browser

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import app.deeplink.ServiceUrlBuilder

class BrowserLaunchViewModel(
    private val browserLauncherService: ServiceUrlBuilder,
    private val browserIntentBuilder: BrowserIntentBuilder
) : ViewModel() {

    private var intentListener: ((Intent) -> Unit)? = null

    fun launchBrowser(context: Context, serviceId: String) {
        // Read once, so the null check and the call below use the same listener.
        val listener = intentListener
        val deepLinkUrl = browserLauncherService.buildLivePlayUrl(serviceId)
        val intent = browserIntentBuilder.buildBrowserIntent(context, deepLinkUrl)
        if (intent != null && listener != null) {
            listener(intent)
        }
    }

    fun setIntentListener(listener: ((Intent) -> Unit)?) {
        intentListener = listener
    }
}
