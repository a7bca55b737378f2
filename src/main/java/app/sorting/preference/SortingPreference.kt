/*
 * Holds the ID of a chosen sort option exactly as it is stored.
 */
package app.sorting.preference

data class SortingPreference(val preferenceId: String)
