package taldaza

import android.content.Context
import app.bootstrap.SoundsClientInfo
import uk.co.quarator.smpan.WidevinePlayRequestBuilderFactory

/**
 * Holds the directory path as given; nothing here checks or normalises it.
 */
data class NativeDrmDownloadDirectory(val path: String) {

    /**
     * The agent that plays the DRM copies downloaded here, introducing itself as this client.
     */
    fun createDrmAgent(context: Context, clientInfo: SoundsClientInfo): WidevinePlayRequestBuilderFactory =
        WidevinePlayRequestBuilderFactory(context, clientInfo.clientName, clientInfo.clientVersionName)
}
