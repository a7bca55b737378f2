/*
 * Adapts AutoSignInContentReader to PackageRepository. getUserInfo reads this app's own provider,
 * and fetchPackageInfo reads each listed package in order and drops those that give null.
 */
package app.profile

import android.content.Context
import app.auth.PackageRepository

class ContextAutoSignInReader(private val context: Context) : PackageRepository {

    override fun getUserInfo() =
        AutoSignInContentReader.readAutoSignInUserData(context.packageName, context)

    override fun fetchPackageInfo(packageList: List<String>) =
        packageList.mapNotNull { packageName -> AutoSignInContentReader.readAutoSignInUserData(packageName, context) }
}
