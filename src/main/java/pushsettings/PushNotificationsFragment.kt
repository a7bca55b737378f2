/*
 * Runs the push-notification settings screen, either embedded under the activity's toolbar or
 * shown as a dialog. onViewCreated registers navigate-up and stop handlers on the fragment's
 * message bus, then gives a ViewModelBinder to the application. Once the application is
 * bootstrapped, the binder builds the view model and presenter, starts the presenter and stores it
 * as the controller. onStart, onStop and onOptionsItemSelected all read that lateinit controller,
 * so they rely on the binder having set it first. A stop message sends the user to the system
 * notification settings for this app.
 */
package pushsettings

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.bootstrap.AppDependencies
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.util.Logger
import app.common2.isTabletLayout
import app.common2.setDialogSize
import app.ui.binding.SwitchLayoutBinding
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.notifications.recommendations.StopMessage
import app.sounds.ui.findMessageHandler

class PushNotificationsFragment : DialogFragment() {

    /**
     * The presenter posts its messages through this bus, and the handlers registered in
     * onViewCreated receive them.
     */
    private val messageBus: MessageMarshal = MessageMarshal(this)
    private lateinit var controller: PushNotificationsPresenter

    // Set when this fragment is shown as a dialog, so navigating up dismisses it
    // instead of passing the message on.
    private var dismissRequested: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Shown as a dialog: navigating up should dismiss it.
        dismissRequested = true

        // The style is set before super.onCreateDialog so that the dialog is built untitled with
        // this theme.
        setStyle(STYLE_NO_TITLE, R.style.AR2_Theme_Sounds_Light_NoActionBar)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call, onOptionsItemSelected would not receive the toolbar's home item.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.switch_layout, container, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The presenter returns true only for android.R.id.home, after posting a
        // NavigateUpMessage; any other item returns false.
        return controller.onHomeSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // The tablet dialog size is reapplied on every resume.
        if (resources.getBoolean(R.bool.is_tablet)) {
            setDialogSize(R.dimen.sounds_dialog_width, R.dimen.sounds_dialog_height)
        }
    }

    override fun onStart() {
        super.onStart()
        // The presenter is added on each start and removed on each stop, so its ON_START handler
        // runs each time the screen returns and re-checks whether notifications are enabled.
        lifecycle.addObserver(controller)
    }

    override fun onStop() {
        super.onStop()
        lifecycle.removeObserver(controller)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = SwitchLayoutBinding.bind(view)

        // On non-tablet layouts, use the toolbar as the activity's support action bar.
        if (!resources.isTabletLayout()) {
            (activity as? AppCompatActivity)?.let {
                it.setSupportActionBar(binding.toolbar)
                it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }

        val onNavigateUp: (NavigateUpMessage) -> Unit = { msg ->
            if (dismissRequested) {
                dismiss()
            }
            else {
                // When not shown as a dialog, the message goes to an enclosing handler; if none is
                // found, nothing happens.
                val messageHandler = findMessageHandler()
                messageHandler?.handleMessage(msg)
            }
        }
        // Each message class may only have one handler on the bus.
        val navigateUpClass = NavigateUpMessage::class
        // Each message class may have at most one entry, so registering on a bus that already
        // holds one throws.
        if (messageBus.handlers.containsKey(navigateUpClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + navigateUpClass.simpleName
            )
        }
        // The handlers map is copied, extended and reassigned rather than changed in place.
        val navigateUpHandlers = messageBus.handlers.toMutableMap()
        navigateUpHandlers[navigateUpClass] = { message: Message ->
            if (message is NavigateUpMessage) {
                onNavigateUp(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + navigateUpClass
                )
            }
        }
        messageBus.handlers = navigateUpHandlers.toMap()

        // The presenter's upsell button sends StopMessage, and this handler turns it into a
        // system-settings request.
        val onStop: (StopMessage) -> Unit = { onSystemSettingsRequested() }
        val stopClass = StopMessage::class
        if (messageBus.handlers.containsKey(stopClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + stopClass.simpleName
            )
        }
        val stopHandlers = messageBus.handlers.toMutableMap()
        stopHandlers[stopClass] = { message: Message ->
            if (message is StopMessage) {
                onStop(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + stopClass
                )
            }
        }
        messageBus.handlers = stopHandlers.toMap()

        val application = context?.applicationContext as? SoundsApplication

        // If the application context is not a SoundsApplication, the cast yields null, no binder
        // runs and the controller stays unset.
        application?.whenBootstrapped(ViewModelBinder(this, binding, this))
    }

    private fun onSystemSettingsRequested() {
        // From API 26 the platform's EXTRA_APP_PACKAGE is used; older versions get the
        // "app_package" and "app_uid" extras instead.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
            } else {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra("app_package", context?.packageName)
                    .putExtra("app_uid", context?.applicationInfo?.uid)
            }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)
    }

    /**
     * Implements the callback type that whenBootstrapped takes; it receives the fragment both as a
     * Fragment, for viewModels, and as the concrete type, to reach its bus and controller.
     */
    private class ViewModelBinder(
        val fragment: Fragment,
        val binding: SwitchLayoutBinding,
        val pushFragment: PushNotificationsFragment
    ) : (AppDependencies) -> Unit {

        override fun invoke(soundsContext: AppDependencies) {
            onSoundsContextReady(soundsContext)
        }

        private fun onSoundsContextReady(soundsContext: AppDependencies) {
            // Lazy delegate backed by the dependencies' factory; it is resolved when the presenter
            // is built below.
            val viewModel by fragment.viewModels<PushNotificationsViewModel> { soundsContext.viewFactory }

            // If the fragment was detached before bootstrapping finished, no presenter is built.
            if (fragment.isAdded) {
                val presenter = PushNotificationsPresenter(viewModel, PushNotificationsViewImpl(binding), pushFragment.messageBus)

                // start() binds the switch to the stored preference before the presenter becomes
                // the controller.
                presenter.start()

                pushFragment.controller = presenter
            }
        }

    }

}
