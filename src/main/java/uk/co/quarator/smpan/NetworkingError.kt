/*
 * Closed set of singleton Error objects, one per networking outcome, which a when expression can
 * match exhaustively.
 */
package uk.co.quarator.smpan

sealed class NetworkingError : Error() {
    object NotSuccessful : NetworkingError()
    object Code400 : NetworkingError()
    object Code403 : NetworkingError()
    object Code404 : NetworkingError()
    object CodeUnexpected : NetworkingError()
}
