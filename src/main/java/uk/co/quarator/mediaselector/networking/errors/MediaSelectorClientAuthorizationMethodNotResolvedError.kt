package uk.co.quarator.mediaselector.networking.errors

import mediaerrors.ErrorCode
import mediaerrors.ErrorWithCode

/**
 * Wraps the underlying failure as cause; the error code is always AuthorizationMethodNotResolved.
 */
internal class MediaSelectorClientAuthorizationMethodNotResolvedError(cause: Exception) : Exception(cause), ErrorWithCode {
    override val errorCode: ErrorCode
        get() = ErrorCode.AuthorizationMethodNotResolved
}
