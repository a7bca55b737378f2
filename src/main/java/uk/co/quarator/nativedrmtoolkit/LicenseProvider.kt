/*
 * Turns a callback-based license-store lookup into a call that blocks until a result arrives.
 * getBlocking runs a coroutine that suspends on a continuation, and readLicenseFromDisk gets a
 * store for the request sender and forwards whatever license (or null) the store reports back to
 * resume it.
 */
package uk.co.quarator.nativedrmtoolkit

import shared.drm.common.store.factory.ComponentProvider
import shared.drm.common.download.RequestSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import uk.co.quarator.nativedrmcore.license.DispatcherProvider
import uk.co.quarator.nativedrmcore.license.License
import uk.co.quarator.nativedrmcore.license.NotificationFactory
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LicenseProvider(private val downloadDirectory: RequestSender, private val dispatcherProvider: DispatcherProvider = NotificationFactory()) {
    init {
        CoroutineScope(dispatcherProvider.dispatcher())
    }

    /**
     * Retrieves the license for the [vpid] provided, blocking until it has been read
     */
    @Deprecated("Use the asynchronous get() instead")
    fun getBlocking(vpid: String): License? =
        runBlocking {
            // Suspends until the callback resumes it, so getBlocking returns only once loadLicense
            // reports a result; a second resume would throw IllegalStateException.
            suspendCoroutine { continuation ->
                launch {
                    readLicenseFromDisk(vpid) {
                        continuation.resume(it)
                    }
                }
            }
        }

    /**
     * Reads the license for [vpid] from the license store and passes it to [onLicenseReceived]
     */
    private suspend fun readLicenseFromDisk(vpid: String, onLicenseReceived: (License?) -> Unit): Unit = coroutineScope {
        // A store is obtained from ComponentProvider on every read, built around the injected
        // request sender.
        val licenseStore = ComponentProvider.licenseStore(downloadDirectory)

        // coroutineScope waits for this child to finish before readLicenseFromDisk returns.
        launch {
            licenseStore.loadLicense(vpid) {
                onLicenseReceived(it)
            }
        }
    }
}
