/*
 * Shows the category index page. It inflates the layout, then shows or hides the toolbar based on
 * the fragment arguments. Once the application has bootstrapped, it builds a view model and a
 * toolbar controller, and menu selections and click tracking go through that controller. Message
 * handlers are registered on the fragment's bus only once per fragment instance. Two message types
 * are forwarded to a provided handler, and container page messages are tracked before being passed
 * to the parent's message handler.
 */
package app.sounds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.arguments.ToolbarArguments
import app.common2.Logger2
import app.container4.CategoryIndexViewModel
import app.containerpage.CategoryIndexTracker
import app.containerpage.HomeToolbarController
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.renmeto.toClick
import app.renmeto.toContainerContext
import app.ui.binding.FragmentCategoryPageBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page

class CategoryIndexFragment : Fragment() {
    /**
     * Stays null until bootstrap completes while the fragment is added, so menu handling and click
     * tracking are skipped until then.
     */
    private var presenter: HomeToolbarController? = null

    private val messageBus = MessageMarshal(this)

    private var handlersRegistered = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_category_page, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // The field is not cleared here; the next onViewCreated bootstrap callback assigns a new
        // controller.
        presenter?.release()
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        presenter?.onOptionsItemSelected(item) == true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarBinding = FragmentCategoryPageBinding.bind(view)
        // The toolbar is shown unless the arguments explicitly turn it off; with no arguments at
        // all the default is true.
        val showToolbar = arguments?.let { ToolbarArguments.getShowToolbar(it) } ?: true
        if (!showToolbar) {
            toolbarBinding.toolbar.visibility = View.GONE
        } else {
            (activity as? AppCompatActivity)?.apply {
                setSupportActionBar(toolbarBinding.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowTitleEnabled(true)
            }
        }

        // The view model is created once the application has bootstrapped.
        (context?.applicationContext as? SoundsApplication)
            ?.whenBootstrapped { soundsContext ->
                val viewModel: CategoryIndexViewModel by viewModels {
                    soundsContext.viewFactory
                }

                // The callback can run after the fragment has left its host, and isAdded skips
                // tracking and controller creation in that case.
                if (isAdded) {
                    viewModel.trackPage(Page(PageType.CATEGORY_INDEX))
                    presenter =
                        HomeToolbarController(viewModel, CategoryIndexTracker(toolbarBinding), messageBus)
                }
            }

        // The fragment instance outlives its view, so onViewCreated can run again; registering
        // again would throw from the duplicate check in register.
        if (handlersRegistered) return
        handlersRegistered = true

        // The handler is looked up from handlerProvider each time a message arrives; if it returns
        // null, the message is dropped.
        val forwarding = messageBus.forwarding()
        forwarding.marshal.register<ShowDownloadsAsAccessedFromOfflinePage> { message ->
            forwarding.handlerProvider()?.handleMessage(message)
        }
        forwarding.marshal.register<NavigateUpMessage> { message ->
            forwarding.handlerProvider()?.handleMessage(message)
        }
        messageBus.register<ShowContainerPage> { message ->
            presenter?.trackClick(
                click = message.toClick(),
                journeyOrigin = message.journeyOrigin,
                journeyCurrentState = message.journeyCurrentState,
                containerContext = message.toContainerContext()
            )

            // The message is forwarded even when there is no presenter to track the click.
            findMessageHandler()?.handleMessage(message)
        }
    }
}

// Registers the only handler for messages of type [T]; messages of other types are logged and ignored.
private inline fun <reified T : Message> MessageMarshal.register(noinline handler: (T) -> Unit) {
    val messageClass = T::class
    // A second register call for the same class throws IllegalStateException instead of replacing
    // the first handler.
    if (handlers.containsKey(messageClass)) {
        throw IllegalStateException(
            "Only one message handler should be set for this message class : " + messageClass.simpleName
        )
    }
    // The map is copied and reassigned instead of being mutated, so handlers always refers to a
    // complete, read-only map.
    val updatedHandlers = handlers.toMutableMap()
    updatedHandlers[messageClass] = { message: Message ->
        if (message is T) {
            handler(message)
        } else {
            Logger2.log(
                MessageMarshal::class.simpleName!!,
                "Ignored call to handle message of " + message::class + " with receiver for " + messageClass
            )
        }
    }
    handlers = updatedHandlers.toMap()
}
