/*
 * Three-state outcome of a request, stored in NetworkLogLine.responseResult.
 */
package app.network

enum class RequestStatus {
    PENDING,
    SUCCESS,
    FAIL
}
