package app.searchhistory2

/**
 * What type of action was completed when saving a search term
 */
enum class SearchTermSaveResult {

    /**
     * The search term provided was already saved, as such an existing item in our history was updated
     */
    UPDATE,

    /**
     * The search term provided was not saved in our repository, so a new search term was added
     */
    INSERT,

    /**
     * The search term provided was rejected due to its length being too short.
     */
    TERM_TOO_SHORT
}
