package uk.co.quarator.smpan

/**
 * The DRM session could not be opened or used.
 */
class DrmSessionError : Describable {
    override val description: String = ExceptionType.DRM_SESSION_EXCEPTION.description
}
