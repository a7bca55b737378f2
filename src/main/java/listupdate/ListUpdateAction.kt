/*
 * Captures a list and view model, submitting the list later via submit or as a plain function
 * call.
 */
package listupdate

import app.playqueue3.PlayQueueItem
import app.playqueue3.PlayQueueViewModel

class ListUpdateAction(private val viewModel: PlayQueueViewModel, private val newList: List<PlayQueueItem>) : () -> Unit {
    override operator fun invoke() {
        submit()
    }

    fun submit() {
        viewModel.submitDisplayableList(newList)
    }
}
