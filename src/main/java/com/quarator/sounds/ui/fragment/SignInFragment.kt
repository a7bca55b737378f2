/*
 * Shows the sign-in screen and its error notices. A SignInView is built at once, but the view
 * model and SignInViewController are created only from the application's whenBootstrapped
 * callback, and only while the fragment is still added. The controller is stored in a nullable
 * field and registered as a lifecycle observer; onDestroyView releases it and unregisters it. Two
 * message receivers, one for sign-in unavailable and one for registration unavailable, each show a
 * snackbar on the fragment's view. They are added to the MessageMarshal's receiver map by copying
 * the map and storing it back.
 */
package com.quarator.sounds.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.messaging.messages.RegistrationUnavailableMessage
import com.quarator.sounds.messaging.messages.SignInUnavailableMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.SignInView
import com.quarator.sounds.ui.viewcontroller.SignInViewController
import com.quarator.sounds.ui.viewmodel.SignInViewModel
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.showSnackbar

class SignInFragment: Fragment() {
    /**
     * Stays null until the bootstrap callback has created a controller, which is why onDestroyView
     * uses safe calls.
     */
    private var viewController: SignInViewController? = null
    private val messageMarshal: MessageMarshal = MessageMarshal(this)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signin, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controller is released before it stops observing the lifecycle.
        viewController?.release()
        viewController?.let { lifecycle.removeObserver(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val signInView = SignInView(
            view,
            Handler()
        )

        // This is a safe cast: with no context or a different application type, whenBootstrapped
        // is never called and no controller exists, but both message receivers below are still
        // registered.
        val application = context?.applicationContext as? SoundsApplication

        application?.whenBootstrapped {
            // The view model is scoped to this fragment's viewModelStore, and its factory comes
            // from the callback's argument. Nothing is created until value is read.
            val lazyViewModel =
                createViewModelLazy(SignInViewModel::class,
                    { viewModelStore }, factoryProducer = { it.viewFactory })

            fun initialiseWithViewModel(viewModel: SignInViewModel) {
                val viewController = SignInViewController(
                    viewModel,
                    signInView,
                    messageMarshal
                )

                lifecycle.addObserver(viewController)
                this.viewController = viewController
            }

            // The callback can run after the fragment has been detached. In that case the view
            // model is never created and viewController stays null.
            if (isAdded) {
                initialiseWithViewModel(lazyViewModel.value)
            }
        }


        val signInUnavailableReceiver = { _: SignInUnavailableMessage ->
            val message = resources.getString(R.string.sign_in_unavailable_toast)
            showSnackbar(view, message)
        }
        val signInUnavailableClass = SignInUnavailableMessage::class
        // Registering a second receiver for this class throws rather than overwriting the first.
        if (messageMarshal.messageReceivers.containsKey(signInUnavailableClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + signInUnavailableClass.simpleName
            )
        }
        val signInReceivers = messageMarshal.messageReceivers.toMutableMap()
        // The entry is keyed by class; any other Message type is logged and ignored rather than
        // cast.
        signInReceivers[signInUnavailableClass] = { message: Message ->
            if (message is SignInUnavailableMessage) {
                signInUnavailableReceiver(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $signInUnavailableClass"
                )
            }
        }
        messageMarshal.messageReceivers = signInReceivers.toMap()

        val registrationUnavailableReceiver = { _: RegistrationUnavailableMessage ->
            val message = resources.getString(R.string.registration_unavailable_toast)
            showSnackbar(view, message)
        }
        val registrationUnavailableClass = RegistrationUnavailableMessage::class
        // This is checked against the map that already includes the sign-in entry, so the two
        // registrations must use distinct classes.
        if (messageMarshal.messageReceivers.containsKey(registrationUnavailableClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + registrationUnavailableClass.simpleName
            )
        }
        val registrationReceivers = messageMarshal.messageReceivers.toMutableMap()
        registrationReceivers[registrationUnavailableClass] = { message: Message ->
            if (message is RegistrationUnavailableMessage) {
                registrationUnavailableReceiver(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $registrationUnavailableClass"
                )
            }
        }
        // Stored as a new read-only copy, so the marshal's map is replaced rather than changed in
        // place.
        messageMarshal.messageReceivers = registrationReceivers.toMap()
    }
}
