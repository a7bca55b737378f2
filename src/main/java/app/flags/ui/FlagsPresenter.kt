/*
 * Wires the view model, list view and message handler together. On construction it builds an
 * adapter whose click callback sends a flag-options message. It then submits each item list the
 * view model emits, observed through the lifecycle owner, and attaches the adapter to the view.
 * Menu handling maps the home button to a navigate-up message.
 */
package app.flags.ui

import android.view.MenuItem
import androidx.lifecycle.LifecycleOwner
import app.flags.ui.FlagListItem.Flag
import app.message.core.MessageHandler
import app.messages.NavigateUpMessage

class FlagsPresenter(
  viewModel: FlagsViewModel,
  view: FlagListView,
  lifecycleOwner: LifecycleOwner,
  private val messageHandler: MessageHandler,
  createFlagsAdapter: ((Flag) -> Unit) -> FlagListAdapter
) {
  init {
    val adapter = createFlagsAdapter { clickedItem ->
      messageHandler.handleMessage(ShowFlagOptionsMessage(clickedItem))
    }

    viewModel
      .items
      .observe(lifecycleOwner) { flags -> adapter.submitList(flags) }

    view
      .setAdapter(adapter)
  }

  fun onMenuItemSelected(item: MenuItem): Boolean {
    var handled = false

    when (item.itemId) {
      android.R.id.home -> {
        messageHandler.handleMessage(NavigateUpMessage)
        handled = true
      }
    }

    // Any item other than home returns false and is left unhandled.
    return handled
  }
}
