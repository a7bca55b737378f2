package logging

import android.content.Intent
import android.net.Uri

/**
 * Builds the intent that opens a URL in whatever app handles it, usually the browser.
 */
object UrlIntentFactory {
    fun createIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
}
