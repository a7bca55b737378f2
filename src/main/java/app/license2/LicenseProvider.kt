/*
 * Turns a callback-based license load into a call that blocks until a License or null is
 * available. getLicenseBlocking starts a runBlocking block that suspends until fetchLicense's
 * callback resumes it with the result. Each fetch builds a new store from the download directory
 * before loading by vpid.
 */
package app.license2

import android.os.Looper
import android.util.Log
import app.downloads.DownloadDirectory
import app.license.DefaultDispatcherProvider
import app.license.DispatcherProvider
import app.license.License
import app.license.LicenseStore
import app.license4.createLicenseStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LicenseProvider(
        private val downloadDirectory: DownloadDirectory,
        dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider()) {

    private val scope = CoroutineScope(dispatcherProvider.main)


    private suspend fun fetchLicense(vpid: String, callback: (License?) -> Unit) {
        coroutineScope {
            val licenseStore: LicenseStore = createLicenseStore(downloadDirectory)
            launch {
                licenseStore.loadLicense(vpid) { license -> callback(license) }
            }
        }
    }

    fun getLicenseBlocking(vpid: String): License? {
        // should not be called from the main thread. Use async get() instead.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Log.w("LicenseProvider", "Synchronous get() function " +
                    "should not be called from the main thread." +
                    " Use asynchronous get() instead.")
        }
        return runBlocking {
            // Suspends the runBlocking coroutine, so the call returns only when the load callback
            // resumes this continuation with its value.
            suspendCoroutine<License?> { continuation ->
                // launch a coroutine to do the work
                launch {
                    fetchLicense(vpid) { license -> continuation.resume(license) }
                }
            }
        }
    }
}
