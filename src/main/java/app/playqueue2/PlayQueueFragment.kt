/*
 * Shows the play queue as a dialog with a list, a close button and an autoplay switch, and wires
 * each part to its presenter and view model once the SoundsApplication is bootstrapped.
 * onViewCreated builds one MessageMarshal and gives it to the close presenter, the queue list and
 * the snackbar handlers, so messages they pass are handled by the handlers registered at the end.
 * Each bootstrap callback checks isAdded before building a presenter. The presenters are kept in
 * nullable fields, so the cancel and destroy-view callbacks act only on those already built.
 * Impression tracking starts only if the queue had items when the list presenter was set up.
 */
package app.playqueue2

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.common2.Logger2
import app.common2.setDialogBackground
import app.impressions.ImpressionContainer
import app.impressions.ImpressionsBinder
import app.impressions.ImpressionsViewModel
import app.message.NoOpSnackbarMessage
import app.message.SnackbarPresenter
import app.message.ShowSnackbarMessage
import app.message.ViewSnackbarFactory
import app.message.core.Message
import app.message.core.MessageMarshal
import app.playqueue.close.ClosePresenter
import app.playqueue.close.CloseViewModel
import app.playqueue.close.ImageViewCloseButton
import app.playqueue.items.ListVisibilityResolver
import app.playqueue.presenter.AutoplayPresenter
import app.playqueue.presenter.AutoplaySwitchWidgetView
import app.playqueue.presenter.AutoplayViewModel
import app.playqueue3.PlayQueueViewModel
import app.playqueue4.PlayQueuePresenter
import app.playqueue4.PlayQueueRecyclerView
import app.ui.binding.ItemWithSwitchBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import listupdate.ListDebouncer

class PlayQueueFragment : DialogFragment(R.layout.play_queue_layout) {

    companion object

    /**
     * Assigned only when the queue view model already had items during setup; onDestroyView stops
     * its impressions.
     */
    private var playQueueController: ImpressionsBinder? = null
    private var adapterHelper: PlayQueuePresenter? = null
    private var dismissController: ClosePresenter? = null
    private var viewModelHolder: AutoplayPresenter? = null

    /**
     * Cancelling goes through the close presenter, so it is handled like a tap on the close
     * button; before bootstrap has built the presenter, nothing extra happens.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissController?.close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies this style when it builds its dialog, so it has to be set here in
        // onCreate, before that happens.
        setStyle(STYLE_NO_TITLE, R.style.PlayQueueTheme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both helpers work on the binding's recycler view, so they are released when the view is
        // torn down rather than when the fragment is destroyed.
        adapterHelper?.release()
        playQueueController?.stopImpressions()
    }

    override fun onResume() {
        super.onResume()

        // Only tablets get the custom dialog background; on other devices the theme's background
        // stays.
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        if (isTablet) {
            setDialogBackground(this, R.drawable.dialog_background)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = ItemWithSwitchBinding.bind(view)

        // One marshal for the whole view, so every presenter given it reaches the same handler map
        // filled in by registerMessageHandlers.
        val messageMarshal = MessageMarshal(this)

        observeQueueController(binding, messageMarshal)
        observeSoundsContext(binding)

        observeQueueAdapter(binding, messageMarshal)

        registerMessageHandlers(binding, messageMarshal)
    }

    private fun observeSoundsContext(binding: ItemWithSwitchBinding) {
        // With no context, or an application that is not a SoundsApplication, the cast yields null
        // and no autoplay presenter is made.
        val application = context?.applicationContext as? SoundsApplication
        application?.whenBootstrapped { soundsContext ->
            val viewModel: AutoplayViewModel by viewModels { soundsContext.viewFactory }

            // The callback may run after the fragment is detached; skipping then keeps the binding
            // and view model from being used on a fragment that is no longer attached.
            if (isAdded) {
                this.viewModelHolder = AutoplayPresenter(
                    AutoplaySwitchWidgetView(binding),
                    viewModel
                )
            }
        }
    }

    private fun observeQueueAdapter(binding: ItemWithSwitchBinding, messageMarshal: MessageMarshal) {
        val application = context?.applicationContext as? SoundsApplication
        application?.whenBootstrapped { soundsContext ->
            val viewModel: PlayQueueViewModel by viewModels { soundsContext.viewFactory }

            if (isAdded) {
                val recyclerViewHelper = PlayQueueRecyclerView(binding.recyclerView, messageMarshal)
                // The debouncer runs in the view model's scope, so its work follows the view
                // model's lifetime rather than the view's.
                val debouncer = ListDebouncer(viewModel, viewModel.viewModelScope)
                adapterHelper = PlayQueuePresenter(viewModel, messageMarshal, recyclerViewHelper, debouncer, viewLifecycleOwner)

                val items = viewModel.items.value

                // Items are read once here: if they are null at this moment, no impressions binder
                // is made for this view, even if items arrive later.
                if (items != null) {
                    val impressionsApplication = context?.applicationContext as? SoundsApplication
                    impressionsApplication?.whenBootstrapped { impressionsContext ->
                        val impressionsViewModel: ImpressionsViewModel by viewModels { impressionsContext.viewFactory }
                        // Checked again because this is a second bootstrap callback, and the
                        // fragment may have been detached in between.
                        if (isAdded) {
                            val impressionContainer = object : ImpressionContainer {
                                override fun getRecyclerView() = binding.recyclerView
                            }

                            // The resolver reads viewModel.items each time, so impressions match
                            // the queue as it is shown, not the list captured above.
                            val visibilityResolver = ListVisibilityResolver { viewModel.items.value.orEmpty() }
                            playQueueController = ImpressionsBinder(
                                lifecycleScope,
                                impressionsViewModel,
                                impressionContainer,
                                visibilityResolver
                            )
                        }
                    }
                }
            }
        }
    }

    private fun observeQueueController(binding: ItemWithSwitchBinding, messageMarshal: MessageMarshal) {
        val application = context?.applicationContext as? SoundsApplication
        application?.whenBootstrapped { soundsContext ->
            val viewModel: CloseViewModel by viewModels { soundsContext.viewFactory }
            if (isAdded) {
                val imageView = ImageViewCloseButton(binding.imageView)
                // The trailing lambda dismisses the dialog when the close presenter decides to
                // close.
                dismissController = ClosePresenter(
                    imageView,
                    viewModel,
                    messageMarshal
                ) { dismiss() }
            }
        }
    }

    private fun registerMessageHandlers(
        binding: ItemWithSwitchBinding,
        messageMarshal: MessageMarshal
    ) {
        // Snackbars are attached to the layout's root view, and both handlers below share this
        // presenter.
        val snackbarPresenter = SnackbarPresenter(ViewSnackbarFactory(binding.root))

        // Each message class may only have a single handler
        val noOpMessageClass = NoOpSnackbarMessage::class
        // Throws instead of overwriting an existing handler, for example if registration runs
        // twice on the same marshal.
        if (messageMarshal.handlers.containsKey(noOpMessageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + noOpMessageClass.simpleName
            )
        }
        // The map is never changed in place: it is copied, the handler is added, and a read-only
        // copy is assigned back.
        val noOpHandlers = messageMarshal.handlers.toMutableMap()
        noOpHandlers[noOpMessageClass] = { message: Message ->
            if (message is NoOpSnackbarMessage) {
                snackbarPresenter.dismiss()
            } else {
                Logger2.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + noOpMessageClass
                )
            }
        }
        messageMarshal.handlers = noOpHandlers.toMap()

        val showMessageClass = ShowSnackbarMessage::class
        // The same one-handler-per-class rule applies to the show message, checked against the map
        // that now also holds the dismiss handler.
        if (messageMarshal.handlers.containsKey(showMessageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + showMessageClass.simpleName
            )
        }
        val showHandlers = messageMarshal.handlers.toMutableMap()
        showHandlers[showMessageClass] = { message: Message ->
            if (message is ShowSnackbarMessage) {
                // All snackbar content comes from the message's fields: background and text
                // colours, title, action label and action callback.
                snackbarPresenter.show(
                    message.backgroundColourResId,
                    message.textColourResId,
                    message.titleResId,
                    message.actionResId,
                    message.actionCallback
                )
            } else {
                Logger2.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + showMessageClass
                )
            }
        }
        // After this assignment the marshal holds the earlier handlers plus the dismiss and show
        // handlers.
        messageMarshal.handlers = showHandlers.toMap()
    }

}
