/*
 * Names the GET, POST and DELETE request methods, plus an UNKNOWN member.
 */
package app.http

enum class HttpMethod {
    GET,
    POST,
    DELETE,
    UNKNOWN
}
