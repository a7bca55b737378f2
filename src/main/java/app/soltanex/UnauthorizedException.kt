package app.soltanex

/**
 * FablFetcher's failure when the request error has status code 1010.
 */
class UnauthorizedException: Throwable()
