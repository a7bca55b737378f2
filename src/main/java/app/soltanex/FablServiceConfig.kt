/*
 * Supplies the base URL, brand and host header value that FablFetcher reads on each fetch.
 */
package app.soltanex

interface FablServiceConfig {
    val baseUrl: String
    val product: Brand
    val host: String
}
