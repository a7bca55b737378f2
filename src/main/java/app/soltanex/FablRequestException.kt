/*
 * FablFetcher's failure for request errors and for bodies that cannot be decoded or mapped.
 */
package app.soltanex

class FablRequestException: Throwable()
