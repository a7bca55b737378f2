package com.quarator.sounds.util

import android.content.Intent
import android.net.Uri

object IntentUtils {

    /**
     * An intent that lets the system open the url in whatever app handles it, usually a browser.
     */
    fun createViewIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
}
