/*
 * Exception wrapping a cause that always reports AuthorizationMethodNotResolved as its
 * ErrorCodeProvider code.
 */
package uk.co.quarator.mediaselector.networking.errors

internal class MediaSelectorClientAuthorizationMethodNotResolvedError(cause: Exception) : Exception(cause), ErrorCodeProvider {
    override val errorCode: MediaSelectorErrorCode
        get() = MediaSelectorErrorCode.AuthorizationMethodNotResolved
}
