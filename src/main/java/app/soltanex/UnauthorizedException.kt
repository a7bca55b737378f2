package app.soltanex

/**
 * FablFetcher's failure when the signed-in client finds no signed-in user (status code 2002).
 */
class UnauthorizedException: Throwable()
