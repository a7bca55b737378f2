package drm

import uk.co.quarator.smpan.Result3

/**
 * Gets the licence of one piece of content from its licence server.
 */
interface DrmProvider {
    fun provideLicence(token: String, pssh: String, licenseServerURLString: String, licenseServerHeader: String): Result3
}
