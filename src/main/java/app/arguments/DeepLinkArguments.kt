/*
 * Stores an optional deep-link context in a Bundle under one private key, and reads it back as
 * null when none was stored.
 */
package app.arguments

import android.os.Bundle
import com.quarator.sounds.statscore.model.DeepLinkContext

object DeepLinkArguments {
    private const val KEY_DEEPLINK_CONTEXT = "deep-link-context"

    fun putDeepLinkContext(bundle: Bundle, deepLinkContext: DeepLinkContext) {
        bundle.putParcelable(KEY_DEEPLINK_CONTEXT, deepLinkContext)
    }

    fun getDeepLinkContext(arguments: Bundle): DeepLinkContext? {
        return arguments.getParcelable(KEY_DEEPLINK_CONTEXT)
    }

}
