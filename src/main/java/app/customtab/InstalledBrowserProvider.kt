/*
 * Finds installed browsers by querying the activities that handle a browsable https VIEW intent.
 * It keeps only those whose package also resolves the custom tabs service action. The survivors,
 * and the system's default handler, are mapped to DiscoveredPackage through ResolveInfoMapper. The
 * same browseIntent serves both the full query, with MATCH_ALL, and the default lookup, with
 * MATCH_DEFAULT_ONLY.
 */
package app.customtab

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import app.customtab.api.CustomTabPackageProvider
import app.customtab.model.DiscoveredPackage

class InstalledBrowserProvider(
    context: Context
) : CustomTabPackageProvider {
    private val packageManager = context.packageManager
    private val browseIntent = Intent().setAction(Intent.ACTION_VIEW)
        .addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse("https://www.media.example"))

    private fun queryCustomTabActivities(): List<ResolveInfo> {
        val viewActionCapableActivities = queryBrowsableActivities()
        return filterCustomTabServices(viewActionCapableActivities, packageManager)
    }

    private fun filterCustomTabServices(
        viewActionCapableActivities: List<ResolveInfo>?,
        pm: PackageManager
    ): List<ResolveInfo> {
        val customTabActivities: MutableList<ResolveInfo> = ArrayList()
        for (info in viewActionCapableActivities ?: emptyList()) {
            @Suppress("SuspiciousIndentation")
            val intent = Intent()
                .setAction("android.support.customtabs.action.CustomTabsService")
                .setPackage(info.activityInfo.packageName)
            // A package is kept only when it has a service for this action. One ResolveInfo is
            // kept per matching activity, so a package with several browsable activities can
            // appear more than once.
            if (pm.resolveService(intent, 0) != null) {
                customTabActivities.add(info)
            }
        }
        return customTabActivities
    }

    // The activity the system resolves for the browse intent is taken as the default browser
    private fun findDefaultBrowser(): DiscoveredPackage? {
        val infos = packageManager.queryIntentActivities(browseIntent, PackageManager.MATCH_DEFAULT_ONLY)
        var activityResult: DiscoveredPackage? = null
        // When no activity matches MATCH_DEFAULT_ONLY, null is returned without asking for a
        // resolved activity.
        if (infos.size > 0)
            packageManager.resolveActivity(browseIntent, PackageManager.MATCH_DEFAULT_ONLY)?.let {
                activityResult = ResolveInfoMapper.toCustomTabPackage( it )
            }

        return activityResult
    }

    /**
     * MATCH_ALL lists every handler, not only those declaring the DEFAULT category.
     */
    private fun queryBrowsableActivities() = packageManager.queryIntentActivities(browseIntent, PackageManager.MATCH_ALL)

    override fun getCustomTabPackages(): List<DiscoveredPackage> {
        return queryCustomTabActivities().map { ResolveInfoMapper.toCustomTabPackage(it) }
    }

    override fun getDefaultBrowserPackage(): DiscoveredPackage? {
        return findDefaultBrowser()
    }
}
