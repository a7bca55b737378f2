package media.search

/**
 * Starts a search from raw query text. Results are reported elsewhere.
 */
interface SearchHandler {
    fun search(query: String)
}
