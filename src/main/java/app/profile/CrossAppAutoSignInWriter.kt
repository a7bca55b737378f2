/*
 * Writes auto sign-in data through content providers. clear and insertRecord act on this app's own
 * provider, storeSession pushes a user's JSON to every other listed app, and signOut saves a flag
 * in the KeyValueStore. Resolver and package manager exceptions are logged at debug level and
 * swallowed, so callers see no failure from provider writes.
 */
package app.profile

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import app.auth.LocalDataStore
import app.auth.http.KeyValueStore

class CrossAppAutoSignInWriter(
    private val context: Context,
    private val storage: KeyValueStore
) : LocalDataStore {

    private val logTag = "AUTO_SIGN_IN"

    override fun clear() {
        val contentUri = Uri.parse("content://${context.packageName}/contentProvider")
        try {
            context.contentResolver.delete(contentUri, null, null)
        } catch (exception: Exception) {
            Log.d(logTag, exception.message.toString())
        }
    }

    override fun insertRecord(contentValues: ContentValues) {
        val contentUri = Uri.parse("content://${context.packageName}/contentProvider")
        try {
            context.contentResolver.insert(contentUri, contentValues)
        } catch (exception: Exception) {
            Log.d(logTag, exception.message.toString())
        }
    }

    override fun signOut(localSignOutFlag: Boolean) {
        // Stored as the string true or false.
        storage.putString("local_sign_out_flag", localSignOutFlag.toString())
    }

    override fun storeSession(
        packageList: List<String>,
        userDataJson: String,
        userPseudonym: String
    ) {
        // This app's own package is skipped, and each other package must pass the ownership and
        // signature check before its provider is touched.
        packageList.filter { it != context.packageName }.forEach { packageName ->
            if (!isProviderOwnedBy(packageName)) {
                return@forEach
            }
            // The pseudonym is appended as a path segment. The JSON goes in the refreshToken
            // column, the one AutoSignInContentReader reads.
            val contentUri = Uri.parse("content://$packageName/contentProvider/$userPseudonym")
            val contentValue =
                ContentValues().apply { put("refreshToken", userDataJson) }
            try {
                context.contentResolver.update(contentUri, contentValue, null, null)
            } catch (exception: Exception) {
                Log.d(logTag, exception.message.toString())
            }
        }
    }

    /**
     * Any exception during resolution or signature comparison counts as not owned.
     */
    private fun isProviderOwnedBy(packageName: String): Boolean = try {
        context.packageManager.resolveContentProvider(packageName, 0)?.packageName == packageName &&
            context.packageManager.checkSignatures(context.packageName, packageName) ==
            PackageManager.SIGNATURE_MATCH
    } catch (exception: Exception) {
        Log.d(logTag, exception.message.toString())
        false
    }
}
