/*
 * Renders a profile list and sign-out controls by observing uiState from a SignOutViewModel and
 * sending each ProfilesState either to a view update or to an AlertDialog. The view model is
 * looked up in onCreate, and bindViews must run before the show methods, because they touch
 * closeButtonView, signOutView and headerView. A FlagsViewModel scoped to the activity carries the
 * flags fallbackVisible and adminVisible, and each is reset to false as soon as it is acted on, so
 * it fires once. The session-ended and refreshed callbacks remove this fragment when isLoaded is
 * true, and onRefreshed then opens SettingsFragment over android.R.id.content.
 */
package account.management.view

import app.profiles.RefreshListener
import app.profiles.SessionListener
import auth.onetap.SignInButtons
import auth.signout.ProfilePickerProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R

internal class AccountManagementFragment :
    BaseSignOutFragment(), SessionListener, RefreshListener {

    /**
     * Assigned only in onCreate; every other use here happens in later lifecycle callbacks or user
     * actions.
     */
    private lateinit var accountManagementViewModel: SignOutViewModel
    /**
     * Because activityViewModels scopes it to the activity, the flags survive recreation of this
     * fragment and are shared with anything else in the activity that uses the same view model.
     */
    private val sharedViewModel: FlagsViewModel by activityViewModels()

    private lateinit var signOutView: View
    private lateinit var closeButtonView: View
    private lateinit var headerView: View
    /**
     * Assigned only in showSignOutOptionsDialog, where that dialog's cancel button dismisses it
     * through this field.
     */
    private lateinit var alertDialog: AlertDialog


    override fun bindViews() {
        // The base bindings run first; the lookups below use requireView, so this must run after
        // the view is created.
        super.bindViews()
        contentsView = requireView().findViewById(R.id.managementContainer)
        signOutView = requireView().findViewById(R.id.signOutFooter)
        closeButtonView = requireView().findViewById(R.id.closeButton)
        headerView = requireView().findViewById(R.id.headerWithClose)
    }

    override fun showProfiles(
        uiModel: ProfilesState.ShowAdminOnly
    ) {
        super.showProfiles(uiModel)
        // All three show methods run these same three follow-ups, so the close button, title and
        // footer stay consistent whichever list variant is shown.
        closeButtonView.show()
        updateHeaderText()
        updateSignOutVisibility()
    }

    override fun showEmptyState(
        uiModel: ProfilesState.ShowFallbackList
    ) {
        super.showEmptyState(uiModel)
        closeButtonView.show()
        updateHeaderText()
        updateSignOutVisibility()
    }

    override fun showIdleState(
        uiModel: ProfilesState.ShowList
    ) {
        super.showIdleState(uiModel)
        closeButtonView.show()
        updateHeaderText()
        updateSignOutVisibility()
    }

    override fun onSessionEnded() {
        // showSignOutDialog removes this fragment first when isLoaded is true; the profile refresh
        // is requested afterwards.
        showSignOutDialog()
        accountManagementViewModel.refreshProfiles()
    }

    override fun onRefreshed() {
        // The session is cleared before any fragment transaction. SettingsFragment is added to the
        // back stack so that Back returns from it.
        accountManagementViewModel.clearSession()
        if (isLoaded) {
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commit()
        }
        parentFragmentManager.beginTransaction()
            .replace(android.R.id.content, SettingsFragment())
            .addToBackStack(null)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 keeps the default dialog theme while dropping the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        try {
            // Only IllegalStateException from the lookup is caught, in which case the host
            // activity is finished; a failed cast is not caught.
            accountManagementViewModel = ProfilePickerProvider.obtainViewModel(this,
            ) as SignOutViewModel
        } catch (e: IllegalStateException) {
            activity?.finish()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A resource boolean can differ by configuration qualifier: true inflates account_content
        // and false inflates account_loading.
        isLoaded = resources.getBoolean(R.bool.defaultLoaded)
        return inflater.inflate(
            if (isLoaded) R.layout.account_content else R.layout.account_loading,
            container,
            false,
        )
    }

    override fun onResume() {
        super.onResume()
        // The dialog exists by onResume. Cancelling it, by Back or by tapping outside, goes to
        // cancelSelection, the same call the close button makes.
        dialog?.setOnCancelListener {
            onDismissRequested()
        }
    }

    override fun onStart() {
        super.onStart()
        // When fallbackVisible is set, the token-refresh path replaces the normal load.
        // showTokenRefreshFailedUI clears the flag, so the next onStart calls loadProfiles.
        if (sharedViewModel.fallbackVisible) {
            showTokenRefreshFailedUI()
        } else {
            accountManagementViewModel.loadProfiles()
        }
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
        setupScrollListener()

        val reloadProfiles = sharedViewModel.adminVisible
        // adminVisible is consumed the same way: it is cleared before reloading, so one set flag
        // causes one reload.
        if (reloadProfiles) {
            sharedViewModel.adminVisible = false
            accountManagementViewModel.reloadProfiles()
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // recreating the view does not stack observers.
        accountManagementViewModel.uiState.observe(viewLifecycleOwner) { uiModel ->
            when (uiModel) {
                is ProfilesState.FetchingProfiles -> {
                    // With visibleLoading true, the error view shows with the close button; with
                    // false, everything is hidden.
                    if (uiModel.visibleLoading) {
                        applyCloseVisibility(true)
                    } else {
                        hideAll()
                    }
                }

                is ProfilesState.Loading -> applyCloseVisibility(false)
                is ProfilesState.ShowList -> showIdleState(uiModel)
                is ProfilesState.ShowFallbackList -> showEmptyState(uiModel)
                is ProfilesState.Dismissed -> showDeleteAccountDialog()
                is ProfilesState.Hidden -> showRemoveAccountDialog()
                is ProfilesState.Finished -> finishWithOutcome(uiModel.outcome)
                is ProfilesState.Error -> showSignOutOptionsDialog()
                is ProfilesState.Idle -> showConfirmationDialog()
                is ProfilesState.ShowAdminOnly -> showProfiles(uiModel)
            }
        }
    }

    private fun updateHeaderText() {
        // The title is replaced only when the flag is false; otherwise it keeps headerTitle from
        // bindClickListeners.
        if (!accountManagementViewModel.hasMultipleProfilesFlag) {
            titleTextView.setText(R.string.accountHeader)
        }
        titleTextView.show()
    }

    override fun hideAll() {
        super.hideAll()
        closeButtonView.makeInvisible()
        signOutView.hide()
    }

    private fun showRemoveAccountDialog() {
        // This dialog cannot be cancelled, so the confirm button is the only way out; it shows the
        // error view with the close button and retries loading.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage(getString(R.string.removeAccountMessage))
            .setPositiveButton(R.string.confirmLabel) { dialog, _ ->
                dialog.dismiss()
                applyCloseVisibility(true)
                accountManagementViewModel.retryLoading()
            }
            .create().show()
    }

    override fun setUpContent() {
        val linearLayoutManager = LinearLayoutManager(context)
        // The fragment is passed twice; it implements both SessionListener and RefreshListener and
        // supplies onSessionEnded and onRefreshed.
        profilesAdapter = SettingsListAdapter(
            accountManagementViewModel,
            this,
            this,
        )
        recyclerView = requireView().findViewById<RecyclerView>(R.id.profilesList).apply {
            layoutManager = linearLayoutManager
            adapter = profilesAdapter
        }
    }

    fun onDismissRequested() {
        accountManagementViewModel.cancelSelection()
    }

    private fun showTokenRefreshFailedUI() {
        // The flag is cleared first, so this runs once per set; a null statusBarColor leaves the
        // window color unchanged.
        sharedViewModel.fallbackVisible = false
        accountManagementViewModel.statusBarColor?.let { color ->
            requireActivity().window.statusBarColor = color
        }
        accountManagementViewModel.refreshTokenThenSignOut()
    }

    private fun updateSignOutVisibility() {
        // The sign-out footer is visible only while requiresVerification is true.
        if (accountManagementViewModel.requiresVerification) {
            signOutView.show()
        } else {
            signOutView.hide()
        }
    }

    private fun applyCloseVisibility(withClose: Boolean) {
        // For example, FetchingProfiles with visibleLoading true arrives here as true, and Loading
        // arrives as false; in both cases the error view is shown and the footer is re-evaluated.
        super.showErrorView()
        if (withClose) {
            closeButtonView.show()
        } else {
            closeButtonView.makeInvisible()
        }
        updateSignOutVisibility()
    }

    private fun bindClickListeners() {
        // This is the initial title; updateHeaderText may later replace it with accountHeader.
        titleTextView.setText(R.string.headerTitle)
        headerView.show()
        closeButtonView.setOnClickListener { accountManagementViewModel.cancelSelection() }
        signOutView.setOnClickListener { accountManagementViewModel.updateNotice() }
    }

    override fun showSignOutDialog() {
        // The fragment is removed before the base class shows its dialog, but only in the
        // account_content layout variant.
        if (isLoaded) {
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commit()
        }
        super.showSignOutDialog()
    }

    private fun showSignOutOptionsDialog() {
        activity?.let {
            // The two sign-out buttons differ only in the Boolean passed to signOut. The cancel
            // lambda reads alertDialog, which is assigned in also before show, so it is set before
            // any button can be pressed.
            AlertDialog.Builder(it).apply {
                setMessage(R.string.signOutPromptText)
                setView(
                    SignInButtons.createButtonRow(
                        it,
                        SignInButtons.createButton(
                            it,
                            getString(R.string.localSignOutLabel),
                        ) { accountManagementViewModel.signOut(false) },

                        SignInButtons.createButton(
                            it,
                            getString(R.string.globalSignOutLabel),
                        ) { accountManagementViewModel.signOut(true) },

                        SignInButtons.createButton(
                            it,
                            getString(R.string.cancelLabel),
                        ) { alertDialog.dismiss() },
                    ),
                )
            }.also { alertDialog = it.create() }
            alertDialog.show()
        }
    }

    private fun showConfirmationDialog() {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.apply {
                setMessage(getString(R.string.signOutPromptText))
                    .setTitle(R.string.confirmationTitle)
                // Yes calls signOut(true), the same call as the second button in the options
                // dialog.
                setPositiveButton(
                    R.string.yesLabel,
                ) { _, _ -> accountManagementViewModel.signOut(true) }
                setNegativeButton(getString(R.string.cancelLabel)) { dialog, _ -> dialog.dismiss() }
            }.also {
                // Here it is the builder, and Builder.show creates and displays the dialog in one
                // step.
                it.show()
            }
        }
    }

    private fun showDeleteAccountDialog() {
        // This dialog cannot be cancelled either; confirming dismisses it and calls cancelSignOut.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage(getString(R.string.deleteAccountMessage))
            .setPositiveButton(R.string.confirmLabel) { dialog, _ ->
                dialog.dismiss()
                accountManagementViewModel.cancelSignOut()
            }
            .create().show()
    }

    private fun setupScrollListener() {
        val headerBackground = requireView().findViewById<View>(R.id.headerBackground)
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)
        // The header background fades in as the content scrolls.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val alpha = scrollY / 100f
            // Alpha grows linearly with scroll: scrollY 50 gives 0.5, and 100 gives 1.
            headerBackground.alpha = alpha
        }
    }
}
