/*
 * Two kinds of error a response parser can report.
 */
package uk.co.quarator.authtoolkit

enum class ResponseParserError {
  refreshFailed,
  unhandledRemoteError
}
