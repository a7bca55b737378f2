/*
 * Asks whether a rationale should be shown before requesting the notification posting permission.
 */
package app.sounds.ui

import android.Manifest

class ShouldShowPermissionRationale(private val fragment: TabNavigationFragment) : () -> Boolean {
    override fun invoke() = fragment.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
}
