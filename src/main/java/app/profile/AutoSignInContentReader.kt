/*
 * Reads the auto sign-in record an app exposes through a content provider whose authority is its
 * package name, but only when that provider belongs to the package and the app shares this app's
 * signature. The refreshToken column holds JSON, which is parsed into AutoSignInUserData.
 */
package app.profile

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.google.gson.Gson

object AutoSignInContentReader {

    fun readAutoSignInUserData(packageName: String, context: Context): AutoSignInUserData? {
        if (!isProviderOwnedBy(packageName, context)) {
            return null
        }
        val contentUri: Uri = Uri.parse("content://${packageName}/contentProvider")
        return context.contentResolver?.query(contentUri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToLast()) {
                val contentDataJson =
                    cursor.getString(cursor.getColumnIndexOrThrow("refreshToken"))
                AutoSignInUserDataParser().parse(contentDataJson, Gson())
            } else {
                null
            }
        }
    }

    private fun isProviderOwnedBy(packageName: String, context: Context): Boolean =
        context.packageManager?.resolveContentProvider(packageName, 0)?.packageName == packageName &&
            context.packageManager?.checkSignatures(context.packageName, packageName) ==
            PackageManager.SIGNATURE_MATCH
}
