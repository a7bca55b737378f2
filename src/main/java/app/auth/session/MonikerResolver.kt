/*
 * Picks a display name: the given name if non-empty, else the credential, else the default
 * moniker; an empty credential is returned as is.
 */
package app.auth.session

import android.content.Context
import com.quarator.sounds.R

class MonikerResolver {
    companion object {
        fun resolveDisplayName(context: Context, displayName: String?, credential: String?): String {
            return when {
                displayName.isNullOrEmpty() -> when {
                    credential == null -> context.resources.getString(R.string.authtoolkit_default_moniker)
                    else -> credential
                }
                else -> displayName
            }
        }
    }
}
