package taldaza

/**
 * Holds the directory path as given; nothing here checks or normalises it.
 */
data class NativeDrmDownloadDirectory(val path: String)
