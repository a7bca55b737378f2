/*
 * Shows the download settings screen, either as a dialog or as an embedded fragment, and wires it
 * to a presenter once the application has bootstrapped. onViewCreated binds the layout, makes the
 * toolbar the activity's action bar on non-tablet layouts, and installs the NavigateUpMessage
 * handler on messageBus. It then waits for the bootstrapped context to build the view model, the
 * view and the presenter. The presenter sends NavigateUpMessage back through the same messageBus
 * when the home item is tapped. dialogCreated decides whether that message closes the dialog or is
 * passed up.
 */
package app.downloads.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.common2.isTabletLayout
import app.common2.setDialogSize
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.sounds.ui.findMessageHandler
import app.ui.binding.SwitchSettingsBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication

class DownloadSettingsDialog : DialogFragment() {

    /**
     * Set only inside the bootstrap callback; until then, menu items fall through to the default
     * handling.
     */
    private lateinit var controller: DownloadSettingsPresenter
    private val messageBus: MessageMarshal = MessageMarshal(this)
    /**
     * True only once onCreateDialog has run, which marks this instance as shown in dialog mode.
     */
    private var dialogCreated = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        this.dialogCreated = true
        // Set before super so the Dialog that super builds picks up the no-title style and the
        // dialog theme.
        this.setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.SoundsTheme_DialogTheme
        )
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this, the home (up) item from the toolbar would not reach onOptionsItemSelected
        // and the presenter.
        this.setHasOptionsMenu(true)
        return inflater.inflate(R.layout.switch_settings, container, false)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // controller is assigned only after bootstrap, and only while the fragment is added.
        // Before that, the item goes to the default handling.
        if (!::controller.isInitialized) return super.onOptionsItemSelected(item)
        return controller.handleMenuItem(item)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the tablet width and height hold after the dialog returns
        // from the background.
        if (resources.getBoolean(R.bool.isTablet)) {
            this.setDialogSize(R.dimen.dialog_tablet_width, R.dimen.dialog_tablet_height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = SwitchSettingsBinding.bind(view)

        // On phone layouts the bound toolbar becomes the action bar, and its up arrow produces the
        // android.R.id.home item that the presenter handles.
        if (!resources.isTabletLayout()) {
            val activity = this.activity
            if (activity is AppCompatActivity) {
                activity.setSupportActionBar(binding.toolbar)
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }

        // In dialog mode, up closes the dialog. Otherwise the message goes to the nearest handler
        // found by findMessageHandler, if there is one.
        messageBus.setMessageHandler<NavigateUpMessage> { message ->
            if (dialogCreated) {
                this.dismiss()
            } else {
                this.findMessageHandler()?.handleMessage(message)
            }
        }

        // If there is no context, or the application is another type, no presenter is ever built.
        val application = this.context?.applicationContext as? SoundsApplication
        application?.whenBootstrapped { soundsContext ->
            //get viewmodel
            val viewModel: DownloadSettingsViewModel by viewModels { soundsContext.viewFactory }
            // If the fragment was removed before bootstrap finished, nothing is bound and
            // controller stays unset.
            if (isAdded) {
                val presenter = DownloadSettingsPresenter(
                    viewModel,
                    DownloadSettingsViewImpl(binding),
                    messageBus
                )
                presenter.bind()
                controller = presenter
            }
        }
    }
}
