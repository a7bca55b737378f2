/*
 * Pairs a typed response body with the response headers as string pairs.
 */
package app.network3

data class NetworkResponse <T>(val data: T, val headers: Map<String, String>)
