/*
 * Adapts a FrameworkDrm to the DrmProvider interface. The licence request is passed through
 * unchanged, and the returned DrmResult is turned into a ByteArrayResult. A failure keeps its
 * message, and DrmErrorMapper supplies its cause.
 */
package uk.co.quarator.smpan

import drm.DrmProvider

class ExoplayerFrameworkDrmProvider @JvmOverloads constructor(private val exoplayerFrameworkDrm: FrameworkDrm = WidevineFrameworkDrm()) : DrmProvider {
    override fun provideLicence(token: String, pssh: String, licenseServerURLString: String, licenseServerHeader: String): ByteArrayResult =
        when (val drmResult = exoplayerFrameworkDrm.acquireLicence(token, pssh, licenseServerURLString, licenseServerHeader)) {
            is DrmResult.Success -> ByteArrayResult.Success(drmResult.bytes)
            is DrmResult.Failure -> ByteArrayResult.Failure(drmResult.message, DrmErrorMapper.toPlayerError(drmResult.cause))
            else -> ByteArrayResult.Failure(cause = FailureCause(ExceptionType.OTHER_EXCEPTION))
        }
}
