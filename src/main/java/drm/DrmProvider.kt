package drm

import uk.co.quarator.smpan.ByteArrayResult

/**
 * Gets the licence of one piece of content from its licence server.
 */
interface DrmProvider {
    fun provideLicence(token: String, pssh: String, licenseServerURLString: String, licenseServerHeader: String): ByteArrayResult
}
