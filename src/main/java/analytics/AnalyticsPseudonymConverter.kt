@file:JvmName("AnalyticsPseudonymConverter")

package analytics

/**
 * Always builds the current DTO, never the legacy one.
 */
fun AnalyticsPseudonym.toAnalyticsPseudonymDto(): AnalyticsPseudonymParser.AnalyticsPseudonymDto =
    AnalyticsPseudonymParser.AnalyticsPseudonymDto(value = value)
