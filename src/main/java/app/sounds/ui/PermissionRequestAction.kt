/*
 * Launches the fragment's permission launcher to request the notification posting permission.
 */
package app.sounds.ui

import android.Manifest

class PermissionRequestAction(private val fragment: TabNavigationFragment) : () -> Unit {
    override fun invoke() = fragment.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
}
