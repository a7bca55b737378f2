/*
 * Shows the settings screen, sized as a dialog on tablet layouts and otherwise using its own
 * toolbar as the host activity's action bar. Once the application has bootstrapped, onViewCreated
 * gets a SettingsViewModel, wraps it with the bound view in a SettingsPresenter and attaches the
 * presenter to the lifecycle. onStart, onStop, onDismiss and the menu callback then hand off to
 * that presenter. The presenter reaches the outside world through a MessageMarshal that either
 * passes message types to the parent's handler or handles them here by opening a URL or showing a
 * sub-screen fragment.
 */
package app.settings

import app.darkmode.DarkModeFragment
import app.downloads.settings.DownloadSettingsDialog
import app.debugmenu.SoundsDialogFragment
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.LicencesMessage
import app.messages.NavigateUpMessage
import app.messages.OpenUrlMessage
import app.messages.ShowToastMessage
import messages.ShowLicensesMessage
import settings.ShowNotificationsSettingsMessage
import settings.CompactScreenMessage
import settings.ShowDebugMessage
import app.settings.messages.DarkModeMessage
import app.settings.messages.DebugMessage
import app.settings.messages.DownloadsSettingsMessage
import app.settings.messages.LegacyPushMessage
import app.settings.messages.NotificationsMessage
import settings.ShowPushNotificationsSettingsMessage
import settings.ShowDarkModeSettingsMessage
import app.notifications.recommendations.NotificationsSettingsFragment
import app.sounds.ui.FragmentScreen
import app.sounds.ui.LicencesDialogFragment
import app.ui.binding.SettingsBinding
import pushsettings.PushNotificationsFragment
import com.quarator.sounds.SoundsApplication
import app.common2.Logger2 as Logger
import logging.UrlIntentFactory
import app.common2.isTabletLayout
import com.quarator.sounds.util.FragmentNavigator
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

class SettingsDialogFragment : DialogFragment() {

    private var usesDialogStyle = true
    /**
     * Stays null until the setup coroutine in onViewCreated finishes, so every use is null-safe
     * and does nothing before then.
     */
    private var presenter: SettingsPresenter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle must run before super.onCreateDialog builds the dialog, or the no-title style
        // and theme would not apply to it.
        usesDialogStyle = false
        setStyle(STYLE_NO_TITLE, 2132018383)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = SettingsBinding.inflate(inflater, container, false)
        // On phone layouts the toolbar becomes the action bar with an up arrow, and its home press
        // comes back through onOptionsItemSelected; a host that is not an AppCompatActivity gets
        // neither.
        if (!view.root.resources.isTabletLayout()) {
            (activity as? AppCompatActivity)?.apply {
                setSupportActionBar(view.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
        return view.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Asks the presenter to reload settings whenever the dialog closes.
        presenter?.refreshSettings()
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false when no presenter exists yet leaves the item unconsumed for other
        // handlers.
        return presenter?.onHomeMenuItemSelected(item) ?: false
    }

    override fun onResume() {
        super.onResume()
        // Fixed dialog dimensions are applied only on tablet layouts; on phones the window keeps
        // its default size.
        if (resources.isTabletLayout()) {
            FragmentNavigator.setDialogSize(
                this,
                R.dimen.settings_dialog_width,
                R.dimen.settings_dialog_height
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop so the presenter observes the lifecycle only while the fragment is
        // started.
        presenter?.let {
            lifecycle.addObserver(it)
        }
    }

    override fun onStop() {
        super.onStop()
        presenter?.let {
            lifecycle.removeObserver(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // Suspends until the application reports it is bootstrapped. If the context is not a
            // SoundsApplication, or the fragment is no longer added, the continuation is never
            // resumed and the coroutine waits until lifecycleScope is cancelled.
            val viewModel = suspendCancellableCoroutine<SettingsViewModel> { continuation ->
                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                    val viewAndControllerModels by viewModels<SettingsViewModel> { soundsContext.viewFactory }
                    // The viewModels delegate is lazy, so the model is only created on first
                    // access, and only when the fragment is still attached.
                    if (isAdded) {
                        continuation.resume(viewAndControllerModels)
                    }
                }
            }

            // Built after the suspension, so the binding and view lifecycle owner belong to the
            // view passed to onViewCreated.
            val presenter = SettingsPresenter(
                viewModel,
                SettingsViewImpl(
                    SettingsBinding.bind(view)
                ),
                view.resources.isTabletLayout(),
                createMessageBus(),
                false,
                viewLifecycleOwner
            )
            lifecycle.addObserver(presenter)
            // Stored only after registration so onStart, onStop and onDismiss reach a presenter
            // that is already observing.
            this@SettingsDialogFragment.presenter = presenter
        }
    }

    private fun createMessageBus(): MessageMarshal {
        return MessageMarshal(this).apply {
            // Each type listed here is relayed unchanged to the parent handler. A type forwarded
            // here and also registered below would make register throw.
            createBinding().run {
                forwardToParent<NavigateUpMessage>()
                forwardToParent<ShowLicensesMessage>()
                forwardToParent<CompactScreenMessage>()
                forwardToParent<ShowDarkModeSettingsMessage>()
                forwardToParent<ShowDebugMessage>()
                forwardToParent<ShowPushNotificationsSettingsMessage>()
                forwardToParent<ShowToastMessage>()
                forwardToParent<ShowNotificationsSettingsMessage>()
            }
            // The remaining types are handled locally. Each sub-screen is shown in the parent
            // fragment manager under its fixed FragmentScreen tag rather than nested in this
            // dialog.
            register<OpenUrlMessage> { message ->
                startActivity(UrlIntentFactory.createIntent(message.url))
            }
            register<LicencesMessage> {
                FragmentNavigator.show(
                    LicencesDialogFragment(),
                    parentFragmentManager,
                    FragmentScreen.LICENSES_FRAGMENT.tag
                )
            }
            register<DownloadsSettingsMessage> {
                FragmentNavigator.show(
                    DownloadSettingsDialog(),
                    parentFragmentManager,
                    FragmentScreen.DOWNLOADS_SETTINGS_FRAGMENT.tag
                )
            }
            register<DarkModeMessage> {
                FragmentNavigator.show(
                    DarkModeFragment(),
                    parentFragmentManager,
                    FragmentScreen.DARK_MODE_SETTINGS_FRAGMENT.tag
                )
            }
            register<LegacyPushMessage> {
                FragmentNavigator.show(
                    PushNotificationsFragment(),
                    parentFragmentManager,
                    FragmentScreen.LEGACY_PUSH_NOTIFICATIONS_SETTINGS_FRAGMENT.tag
                )
            }
            register<NotificationsMessage> {
                FragmentNavigator.show(
                    NotificationsSettingsFragment(),
                    parentFragmentManager,
                    FragmentScreen.NOTIFICATIONS_SETTINGS_FRAGMENT.tag
                )
            }
            register<DebugMessage> {
                FragmentNavigator.show(
                    SoundsDialogFragment(),
                    parentFragmentManager,
                    FragmentScreen.DEBUG_FRAGMENT.tag
                )
            }
        }
    }

    // Passes messages of type T on to the parent's message handler, if there is one.
    private inline fun <reified T : Message> MessageMarshal.MarshalBinding.forwardToParent() {
        // If parentHandlerProvider returns null, the message is silently dropped.
        marshal.register<T> { message ->
            parentHandlerProvider()?.handleMessage(message)
        }
    }

    // Adds a handler for messages of type T; only one handler per message class is allowed.
    private inline fun <reified T : Message> MessageMarshal.register(noinline handler: (T) -> Unit) {
        val messageClass = T::class
        // For example, a second register<DebugMessage> call throws with "DebugMessage" in the
        // message instead of replacing the first handler.
        if (handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        // Builds a new map and swaps it in, so the previous handlers map instance is never
        // mutated.
        val updatedHandlers = handlers.toMutableMap()
        updatedHandlers[messageClass] = { message: Message ->
            if (message is T) {
                handler(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + messageClass
                )
            }
        }
        handlers = updatedHandlers.toMap()
    }
}
