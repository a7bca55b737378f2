/*
 * HTTP status codes the manager compares against response status.
 */
package app.notifications3

internal enum class StatusCode(val code: Int) {
    ACCEPTED(202)
}
