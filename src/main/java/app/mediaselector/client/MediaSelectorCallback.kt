package app.mediaselector.client

import errors.CodedError

/**
 * Gets exactly one of the two calls for each request.
 */
interface MediaSelectorCallback {
    fun onSuccess(mediaSelectorResponse: MediaSelectorResponse)

    fun onError(mediaSelectorError: CodedError)
}
