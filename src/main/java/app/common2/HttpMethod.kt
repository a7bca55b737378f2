/*
 * Enumerates three HTTP request methods plus an UNKNOWN constant.
 */
package app.common2

enum class HttpMethod {
    GET,
    POST,
    DELETE,
    UNKNOWN,
}
