package app.download7

/**
indicates the priority level of a download
 */
enum class DownloadPriority {
    /**
     * Declared low to high, so ordinal and compareTo rank HIGH above LOW.
     */
    LOW, MEDIUM, HIGH
}
