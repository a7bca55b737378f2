/*
 * Wraps one search term string for display. Equality and hash depend only on the term, so items
 * with the same text are equal.
 */
package search

class SearchTermItem(val term: String) {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is SearchTermItem) {
      return false
    }

    if (term != other.term) return false

    return true
  }

  override fun hashCode(): Int {
    return term.hashCode()
  }

  override fun toString(): String {
    return "SearchTermUI(term=$term)"
  }
}
