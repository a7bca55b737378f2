package uk.co.quarator.mediaselector.networking.errors

/**
 * The kinds of failure a media selector request can end in.
 */
enum class MediaSelectorErrorCode {
    IOException,
    Malformed,
    AuthorizationMethodNotResolved,
}
