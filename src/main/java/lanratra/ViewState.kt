/*
 * Models the expanded news screen as either loading or a titled list of rows.
 */
package lanratra

sealed class ViewState {

    data object Loading : ViewState()
    class Content(

        val title: String,
        val viewAllTitle: String?,
        val expandedNewsItems: List<ExpandedNewsItem>?
    ) : ViewState()
}
