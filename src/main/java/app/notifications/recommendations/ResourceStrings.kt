/*
 * Reads the success title and description strings from the given Resources once, when the object
 * is constructed.
 */
package app.notifications.recommendations

import android.content.res.Resources
import com.quarator.sounds.R

class ResourceStrings(resources: Resources) {
    val title = resources.getString(R.string.episode_notification_settings_success_message)
    val subtitle = resources.getString(R.string.episode_notification_settings_success_description)
}
