package uk.co.quarator.mediaselector.networking.errors

/**
 * A failure that tells which kind of media selector failure it is.
 */
interface ErrorCodeProvider {
    val errorCode: MediaSelectorErrorCode
}
