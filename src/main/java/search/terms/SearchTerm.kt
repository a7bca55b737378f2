/*
 * Pairs a search string with the instant it was last updated.
 */
package search.terms

import java.time.Instant

public data class SearchTerm (val term: String, val updatedOn: Instant)
