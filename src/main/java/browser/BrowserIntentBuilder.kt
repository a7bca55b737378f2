/*
 * Finds an installed app that can view a bare https link and points the deep link at that app's
 * package, returning null when no such app is found.
 */
package browser

import android.content.Context
import android.content.Intent
import android.net.Uri

class BrowserIntentBuilder {
    fun buildBrowserIntent(context: Context, deepLinkUrl: String): Intent? {
        val packageManager = context.packageManager
        var builtIntent: Intent? = null
        packageManager?.let {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse("https://")
            // Passing 0 adds no extra match flags, so the order of this list decides which handler
            // is chosen.
            val resolveInfoList = packageManager.queryIntentActivities(browserIntent, 0)
            try {
                // first() throws on an empty list, and the catch turns that into a null result.
                val firstBrowserResolveInfo = resolveInfoList.first()
                builtIntent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl))
                    .setPackage(firstBrowserResolveInfo.activityInfo.packageName)
            } catch (ignored: NoSuchElementException) {
                // Intent will be null
            }
        }

        return builtIntent
    }
}
