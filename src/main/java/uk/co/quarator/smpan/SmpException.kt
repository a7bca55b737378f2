package uk.co.quarator.smpan

/**
 * Root of the SMP exception hierarchy.
 */
open class SmpException : Throwable {

    /**
     * A cause with a null message gives an empty message, never null.
     */
    constructor(cause: Throwable) : this(cause.message ?: "", cause)
    constructor(message: String, cause: Throwable?) : super(message, cause)

    /**
     * Exception carrying the URI of the media source that failed.
     *
     * @param mediaSourceUri the URI of the media source
     * @param cause the Throwable indicating the underlying cause of failure
     */
    class MediaSourceException(val mediaSourceUri: String, cause: Throwable) : SmpException(cause)

}
