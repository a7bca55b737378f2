/*
 * Maps a Describable DRM error to a FailureCause by its runtime type, checked in order, and any
 * unmatched type becomes OTHER_EXCEPTION.
 */
package uk.co.quarator.smpan

object DrmErrorMapper {
    @JvmStatic
    fun toPlayerError(error: Describable): FailureCause = when (error) {
        is DrmSessionError -> FailureCause(ExceptionType.DRM_SESSION_EXCEPTION)
        is DescriptionProvider -> FailureCause(ExceptionType.ILLEGAL_ARGUMENT_EXCEPTION)
        is ProvisioningError -> FailureCause(ExceptionType.PROVISIONING_FAILED)
        else -> FailureCause(ExceptionType.OTHER_EXCEPTION)
    }

}
