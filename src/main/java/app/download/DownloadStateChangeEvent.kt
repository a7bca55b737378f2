/*
 * Pairs a new download state with optional progress, and defines equality by value. Two events
 * with equal state and equal progress compare equal and hash alike.
 */
package app.download

class DownloadStateChangeEvent(
    val newState: DownloadState,
    val downloadProgress: DownloadProgress?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadStateChangeEvent) return false

        if (newState != other.newState) return false
        if (downloadProgress != other.downloadProgress) return false

        return true
    }

    override fun hashCode(): Int {
        var result = newState.hashCode()
        // A null progress adds 0, so an event without progress hashes to 31 times
        // newState.hashCode().
        result = 31 * result + (downloadProgress?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The printed name is SoundsDownloadStateChangeEvent, not the class's own name.
        return "SoundsDownloadStateChangeEvent(newState=$newState, downloadProgress=$downloadProgress)"
    }
}
