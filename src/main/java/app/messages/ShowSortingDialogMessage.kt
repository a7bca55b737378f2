/*
 * Pairs a sorting context with the list sorting options to offer; both fields enter data class
 * equality.
 */
package app.messages

import app.message.core.Message
import app.sorting.preference.SortingContext
import com.quarator.sounds.sorting.ListSortingOptions

data class ShowSortingDialogMessage(val sortingContext: SortingContext,
                                    val sortingOptions: ListSortingOptions): Message
