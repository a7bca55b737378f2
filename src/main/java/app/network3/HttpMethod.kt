/*
 * HTTP verbs as named values, with UNKNOWN for any other method.
 */
package app.network3

enum class HttpMethod {
    GET, POST, DELETE, UNKNOWN
}
