/*
 * Shows an account linking screen whose content follows a screen state held by a view model shared
 * with the host activity. onCreate fetches that view model and caches the client name.
 * onCreateView picks a wide or narrow layout. onViewCreated binds the views and then observes the
 * state: Consent builds the consent page, AgePolicy swaps in the age notice, and SignedOut shows
 * an error dialog. Continuing asks the view model for an auth code. On success the code is either
 * returned to the caller as the activity result or used to open a redirect URL in a browser; on
 * failure an error dialog is shown.
 */
package accountlinking

import com.quarator.sounds.R
import account.management.view.show

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class AccountLinkingFragment : Fragment() {

    /**
     * Set in onCreateView from a resource boolean, so its value can change with the device
     * configuration whenever the view is recreated.
     */
    private var isWideLayout: Boolean = false
    private lateinit var accountLinkingViewModel: AccountLinkingViewModel
    private lateinit var accountLinkingButton: Button
    private lateinit var signInWithDiffAccountButton: TextView
    private lateinit var primaryUserLabel: TextView
    /**
     * These two fields are assigned only in setupDropdown, which runs only for the Consent state,
     * so toggleDropdown must not be reached before that.
     */
    private lateinit var dropdownTitleAndIcon: LinearLayout
    private lateinit var dropdownTextView: TextView
    private lateinit var connectTitleTextView: TextView
    private lateinit var descriptionText: TextView
    private lateinit var closeButtonView: ImageView
    private lateinit var userAvatar: ImageView
    private lateinit var secondaryUserLabel: TextView
    /**
     * Holds the client's display name (clientConfig.clientName), not the clientId that
     * onAuthCodeSuccess compares.
     */
    private lateinit var clientID: String
    private lateinit var consentLayout: ConstraintLayout
    private lateinit var ageLayout: ConstraintLayout
    private lateinit var agePolicyText: TextView
    private lateinit var okButton: Button

    //region Public & Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping the view model to the activity gives the activity and this fragment the same
        // instance, so its state outlives this fragment's view.
        accountLinkingViewModel = ViewModelProvider(requireActivity()).get(AccountLinkingViewModel::class.java)

        clientID = accountLinkingViewModel.clientConfig.clientName
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        isWideLayout = resources.getBoolean(R.bool.wideLayout)
        val layoutRes = if (isWideLayout) R.layout.fragment_account_linking_wide else R.layout.fragment_account_linking

        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews()
        // The views must be bound before this observer is registered, because every state handler
        // touches lateinit views and would throw UninitializedPropertyAccessException otherwise.
        // Using viewLifecycleOwner removes the observer when the view is destroyed.
        accountLinkingViewModel.screenState.observe(viewLifecycleOwner) {
            when (it) {
                is AccountLinkingScreenState.Consent -> showConsent()
                is AccountLinkingScreenState.SignedOut -> showDefaultError()
                is AccountLinkingScreenState.AgePolicy -> showAgePolicy()
            }
        }

    }

    //endregion

    //region Private

    private fun onSignInWithDifferentAccountClick(view: View) {
        accountLinkingViewModel.onSwitchAccount()

        showSignInDifferentAccountDialog()

    }

    private fun onCloseClick(view: View) {
        accountLinkingViewModel.trackClose()
        requireActivity().finish()
    }

    private fun bindViews() {
        primaryUserLabel = requireView().findViewById(R.id.accountLinkingMoniker)
        closeButtonView = requireView().findViewById(R.id.accountHeaderCloseButton)
        accountLinkingButton = requireView().findViewById(R.id.continueLinking)
        signInWithDiffAccountButton = requireView().findViewById(R.id.signInWithDifferentAccount)
        userAvatar = requireView().findViewById(R.id.profileAvatar)
        secondaryUserLabel = requireView().findViewById(R.id.userEmail)
        connectTitleTextView = requireView().findViewById(R.id.connectTitle)
        descriptionText = requireView().findViewById(R.id.connectText)

        consentLayout = requireView().findViewById(R.id.userConsent)
        ageLayout = requireView().findViewById(R.id.agePolicyLayout)
        agePolicyText = requireView().findViewById(R.id.agePolicyText)
        okButton = requireView().findViewById(R.id.okButton)

    }

    /**
     * Views are looked up again on every call, so running it twice only re-sets the text and
     * replaces the click listener.
     */
    private fun setupDropdown() {
        dropdownTitleAndIcon = requireView().findViewById(R.id.dropdownLayout)
        dropdownTextView = requireView().findViewById(R.id.dropdownText)
        val dropdownIcon = requireView().findViewById<ImageView>(R.id.dropdownIcon)

        // Argument order is client name, website URL, privacy policy, and it must match the
        // placeholder positions in moreAboutDataText.
        val moreInfoText = String.format(
            getString(R.string.moreAboutDataText),
            clientID,
            accountLinkingViewModel.clientConfig.websiteUrl,
            accountLinkingViewModel.clientConfig.privacyPolicy
        )
        dropdownTextView.text = HtmlCompat.fromHtml(moreInfoText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Without LinkMovementMethod, the links parsed from the HTML would render but could not be
        // tapped.
        dropdownTextView.movementMethod = LinkMovementMethod.getInstance()

        dropdownTitleAndIcon.setOnClickListener { toggleDropdown(dropdownIcon, it) }
    }

    private fun toggleDropdown(arrow: ImageView, clicked: View) {
        dropdownTextView.visibility = if (dropdownTextView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        // Rotation accumulates rather than wrapping (0, 180, 360, 540 and so on), which still
        // flips the arrow with each toggle.
        arrow.rotation = arrow.rotation + 180
    }

    private fun showAgePolicy() {
        setupStatusBar()
        bindClickListeners()
        // This state hides the consent layout and shows the age layout. The close and OK buttons
        // both end the activity without setting a result.
        closeButtonView.show()
        val agePolicyTextString = String.format(getString(R.string.agePolicyText), clientID)
        agePolicyText.text = agePolicyTextString

        okButton.setOnClickListener { onOkClick(it) }
        consentLayout.visibility = View.GONE
        ageLayout.visibility = View.VISIBLE
    }

    private fun onOkClick(view: View) {
        requireActivity().finish()
    }

    private fun showSignInDifferentAccountDialog() {
        // When the fragment is detached, activity is null and no dialog is shown.
        activity?.let {
            val builder =
                AlertDialog.Builder(it, R.style.dialogTheme)
            builder.setTitle(R.string.differentAccountTitle)
            // The placeholders in differentAccountText are filled with the user's display name
            // first and the client name second, then the text is parsed as HTML.
            val dialogMessage = String.format(
                getString(R.string.differentAccountText),
                accountLinkingViewModel.getDisplayName(),
                accountLinkingViewModel.clientConfig.clientName
            )
            builder.setMessage(HtmlCompat.fromHtml(dialogMessage, HtmlCompat.FROM_HTML_MODE_LEGACY))

            builder.setPositiveButton(R.string.signInButton) { dialog, which ->
                onSignInDifferentAccountConfirmed(
                    dialog,
                    which
                )
            }
            builder.setNegativeButton(getString(R.string.cancelButton)) { dialog, which ->
                onSignInDifferentAccountCancelled(dialog, which)
            }

            builder.show()
        }
    }

    private fun onSignInDifferentAccountConfirmed(dialog: DialogInterface, which: Int) {
        // Sign-out observation is started before the activity finishes. The cancel path below only
        // closes the dialog and stays on this screen.
        accountLinkingViewModel.observeSignOut()
        activity?.finish()
    }

    private fun onSignInDifferentAccountCancelled(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun showConsent() {
        consentLayout.visibility = View.VISIBLE
        bindConnectText()
        bindClickListeners()
        bindUserInfo()
        setupDropdown()
        setupStatusBar()
        closeButtonView.show()
    }

    /**
     * Both the default and third-party errors pass through here; the only button merely dismisses,
     * leaving the screen as it was.
     */
    private fun showErrorDialog(errorMessage: String) {
        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            onErrorDialogDismissed(dialog, which)
        }

        AlertDialog.Builder(requireContext(), R.style.dialogTheme)
            .setTitle(errorMessage)
            .setMessage(R.string.errorDialogMessage)
            .setPositiveButton(R.string.ok, clickListener)
            .create()
            .show()
    }

    private fun onErrorDialogDismissed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun showDefaultError() {
        showErrorDialog(getString(R.string.defaultError))
    }

    private fun finishWithAuthCode(authCode: String) {
        // The caller receives RESULT_OK together with an intent built by the view model around the
        // auth code.
        val resultIntent = accountLinkingViewModel.buildResultIntent(authCode)
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    private fun setupStatusBar() {
        WindowInsetsControllerCompat(
            requireActivity().window, requireActivity().window.decorView
        ).isAppearanceLightStatusBars = true

        requireActivity().window.statusBarColor =
            ContextCompat.getColor(requireActivity(), R.color.statusBar)
    }

    private fun bindUserInfo() {
        val context = requireContext()
        userAvatar.setImageDrawable(accountLinkingViewModel.getServiceLogo(context))

        val serviceTitle = accountLinkingViewModel.getServiceTitle()
        // A null or blank title (for example "") puts the service name in the primary label and
        // hides the secondary one. Otherwise the title is primary and the service name secondary.
        if (!serviceTitle.isNullOrBlank()) {
            primaryUserLabel.text = serviceTitle
            secondaryUserLabel.text = accountLinkingViewModel.getServiceName()
        } else {
            primaryUserLabel.text = accountLinkingViewModel.getServiceName()
            secondaryUserLabel.visibility = View.GONE
        }
    }

    private fun openAuthorizationUrl(authCode: String) {
        val authorizeUrl = accountLinkingViewModel.buildRedirectUrl(authCode)
        // The redirect URL opens in whatever app handles ACTION_VIEW for the URI, and this
        // activity then finishes without setting a result.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl)))
        activity?.finish()
    }

    private fun onAuthCodeFailure() {
        accountLinkingViewModel.showErrorPage()
        // The dialog is posted to the main thread in case the failure callback arrives on another
        // thread. If the activity is gone, nothing is shown.
        activity?.runOnUiThread {
            showThirdPartyFailure()
        }
    }

    private fun showThirdPartyFailure() {
        val errorMessage = String.format(getString(R.string.notConnectThirdParty), clientID)
        showErrorDialog(errorMessage)
    }

    private fun onAuthCodeSuccess(authCode: String) {
        // Only the ClientProfile.SonosClient id gets the code back through the activity result.
        // Every other client is sent to the browser redirect.
        if (accountLinkingViewModel.clientId == ClientProfile.SonosClient.clientId) {
            finishWithAuthCode(authCode)
        } else {
            openAuthorizationUrl(authCode)
        }
    }

    private fun bindConnectText() {
        connectTitleTextView.text =
            String.format(getString(R.string.connectThirdPartyTitle), clientID)
        descriptionText.text = String.format(getString(R.string.connectThirdPartyText), clientID)
    }

    /**
     * Both showConsent and showAgePolicy call this. Because setOnClickListener replaces any
     * earlier listener, repeated calls do not stack handlers.
     */
    private fun bindClickListeners() {
        accountLinkingButton.setOnClickListener { onAccountLinkingButtonClick(it) }
        signInWithDiffAccountButton.setOnClickListener { onSignInWithDifferentAccountClick(it) }
        closeButtonView.setOnClickListener { onCloseClick(it) }
    }

    private fun onAccountLinkingButtonClick(view: View) {
        // The two callbacks are passed as function references, so the view model decides when and
        // on which thread each one runs.
        accountLinkingViewModel.requestAuthCode(::onAuthCodeSuccess, ::onAuthCodeFailure)
    }

    //endregion
}
