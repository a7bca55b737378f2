package uk.co.quarator.smpan

/**
 * The body of a successful request, or the networking error that stopped it.
 */
sealed class NetworkingResult {
    data class Success(val body: String) : NetworkingResult()
    data class Failure(val cause: NetworkingError) : NetworkingResult()
}
