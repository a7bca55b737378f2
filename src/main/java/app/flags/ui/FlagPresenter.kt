package app.flags.ui

import android.view.MenuItem
import androidx.lifecycle.LifecycleOwner
import app.message.core.MessageHandler
import app.messages.NavigateUpMessage

internal class FlagPresenter(
    viewModel: FlagViewModel,
    view: FlagOptionsView,
    lifecycleOwner: LifecycleOwner,
    private val messageHandler: MessageHandler,
    createFlagOptionsAdapter: (((FlagOptionItem) -> Unit)) -> FlagOptionsAdapter
) {
    // Replaced whenever a flag is shown, so option clicks apply to the current flag
    private var itemClickListener: (FlagOptionItem.() -> Unit)? = null

    init {
        viewModel.flag.observe(lifecycleOwner) { flag ->
            view.setTitle(flag.title)

            if (flag.subtitle != null) {
                view.setSubtitle(flag.subtitle!!)
                view.showSubtitle()
            } else {
                view.hideSubtitle()
            }

            if (flag.requiresRestart) {
                view.showRestart()
            } else {
                view.hideRestart()
            }

            if (flag.description != null) {
                view.setDescription(flag.description!!)
                view.showDescription()
            } else {
                view.hideDescription()
            }

            itemClickListener = { viewModel.selectOption(flag, this) }
        }

        // The adapter is built once. Its click lambda reads itemClickListener at click time, so a
        // click before any flag arrives is ignored, and later clicks go to the latest flag.
        val adapter = createFlagOptionsAdapter { itemClickListener?.invoke(it) }
        viewModel.options.observe(lifecycleOwner) { adapter.submitList(it) }
        view.setOptionsAdapter(adapter)
    }

    /**
     * Sends NavigateUpMessage and returns true only for the home/up item. Every other item returns
     * false so the caller can handle it.
     */
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> messageHandler.handleMessage(NavigateUpMessage)
            else -> return false
        }

        return true
    }
}
