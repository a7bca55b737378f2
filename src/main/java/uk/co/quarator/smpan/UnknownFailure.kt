package uk.co.quarator.smpan

/**
 * Any DRM failure that has no kind of its own.
 */
class UnknownFailure : Describable {
    override val description: String = ExceptionType.OTHER_EXCEPTION.description
}
