/*
 * Looks up this package's version name once, when constructed, through PackageManager.
 */
package app.notifications.storage

import android.content.pm.PackageManager

class AppVersionInfo(packageManager: PackageManager, packageName: String) {
    val versionName: String = packageManager.getPackageInfo(packageName, 0).versionName!!
}
