/*
 * Lets callers ask whether search history is currently turned on.
 */
package app.searchhistory

interface SearchHistoryGate {
    fun isEnabled(): Boolean
}
