/*
 * Converts a ResolveInfo into a DiscoveredPackage that carries its activity's package name and the
 * resolver's priority.
 */
package app.customtab

import android.content.pm.ResolveInfo
import app.customtab.model.DiscoveredPackage

object ResolveInfoMapper {
    fun toCustomTabPackage(info: ResolveInfo): DiscoveredPackage {
        return mapPackage(info)
    }

    private fun mapPackage(info: ResolveInfo) = DiscoveredPackage(
        packageName = info.activityInfo.packageName,
        priority = info.priority
    )
}
