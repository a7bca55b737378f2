package app.home

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

class PackageLinkChecker(
    private val hostPackageName: String,
    private val packageManager: PackageManager
) : ExternalLinkChecker {
    constructor(context: Context) : this(context.packageName, context.packageManager)

    /**
     * Returns true only when an activity from a package other than hostPackageName matches the URL as a browsable
     * default VIEW intent. Any exception, including from parsing or the query, yields false.
     */
    override fun isHandledByOtherApp(url: String): Boolean =
        try {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                ).addCategory(Intent.CATEGORY_BROWSABLE)
                    .addCategory(Intent.CATEGORY_DEFAULT)

            // MATCH_DEFAULT_ONLY limits results to activities declaring the default category.
            val activities =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

            activities.any { it.activityInfo.packageName != hostPackageName }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
}
