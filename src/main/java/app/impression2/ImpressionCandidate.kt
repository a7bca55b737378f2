/*
 * Pairs a Long timestamp with the RowKey given as its identifier.
 */
package app.impression2

data class ImpressionCandidate(
    val timestamp: Long,
    val identifier: RowKey
)
