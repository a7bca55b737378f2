package analytics

/**
 * The user's pseudonymous id for analytics; null when the user does not allow analytics.
 */
data class AnalyticsPseudonym(val value: String?)
