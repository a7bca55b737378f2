/*
 * Each call to getComponentProvider builds a separate DrmComponentProvider over the same directory
 * and client info. Its drmAgent stays null until initialise succeeds, so readers should wait for
 * the callback's onSuccess.
 */
package com.quarator.sounds.downloads

import android.content.Context
import app.bootstrap.SoundsClientInfo
import bbc.co.uk.mobiledrm.v3.drm.DRMInitialiser.InitialisationFailureReason
import bbc.co.uk.mobiledrm.v3.drm.DrmInitialisationCallback
import taldaza.NativeDrmDownloadDirectory
import uk.co.quarator.smpan.WidevinePlayRequestBuilderFactory

/**
 * Gives the download service the DRM components of the native download directory, made for this
 * client.
 */
class DownloadManagerComponentProvider(
    private val nativeDrmDownloadDirectory: NativeDrmDownloadDirectory,
    private val clientInfo: SoundsClientInfo
) {

    fun getComponentProvider(context: Context): DrmComponentProvider =
        DrmComponentProvider(context, nativeDrmDownloadDirectory, clientInfo)

    class DrmComponentProvider(
        private val context: Context,
        private val nativeDrmDownloadDirectory: NativeDrmDownloadDirectory,
        private val clientInfo: SoundsClientInfo
    ) {
        var drmAgent: WidevinePlayRequestBuilderFactory? = null
            private set

        /**
         * Creates the DRM agent and tells the callback once whether that worked.
         */
        fun initialise(callback: DrmInitialisationCallback) {
            // Any Exception thrown while creating the agent becomes UNKNOWN_EXCEPTION and its
            // cause is dropped. drmAgent then keeps its earlier value.
            val agent = try {
                nativeDrmDownloadDirectory.createDrmAgent(context, clientInfo)
            } catch (e: Exception) {
                callback.onFailure(InitialisationFailureReason.UNKNOWN_EXCEPTION)
                return
            }
            // Set before onSuccess so the callback can already read the agent; a later successful
            // initialise replaces it.
            drmAgent = agent
            callback.onSuccess()
        }
    }
}
