/*
 * Base dialog for the profile and sign-out screens. onViewCreated binds the spinner, error view
 * and title, then calls the subclass's setUpContent. The show and hide methods switch visibility
 * among spinner, error view, contents and list, and hand the state's items to the adapter.
 * contentsView, recyclerView and profilesAdapter are not assigned here. A subclass must set them
 * before any show or hide method runs, or an UninitializedPropertyAccessException is thrown.
 */
package account.management.view

import account.management.resources.R
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import auth.signout.ProfilePickerProvider
import auth.signout.ProfilePickerResult

abstract class BaseSignOutFragment : DialogFragment() {
    var isLoaded = false
    lateinit var contentsView: View
    private lateinit var errorView: View
    private lateinit var loadingView: ProgressBar
    lateinit var titleTextView: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var profilesAdapter: ProfileListAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        setUpContent()
    }

    abstract fun setUpContent()

    /**
     * Finishes the hosting activity when the fragment is attached; a detached fragment has no
     * activity and nothing is finished.
     */
    fun finishWithOutcome(outcome: ProfilePickerResult) {
        activity?.finish()
        ProfilePickerProvider.dependencies?.profilePickerResultListener
        when (outcome) {
            ProfilePickerResult.USER_SELECTED -> {}
            ProfilePickerResult.CANCELLED -> {}
            ProfilePickerResult.NOT_SHOWN -> {}
            ProfilePickerResult.SIGNED_OUT -> {}
        }
    }

    open fun bindViews() {
        loadingView = requireView().findViewById(R.id.loading_spinner)
        errorView = requireView().findViewById(R.id.fallback_error_message)
        titleTextView = requireView().findViewById(R.id.title_text_view)
    }

    /**
     * Only this method and showIdleState apply the profiles theme before revealing the list.
     */
    open fun showProfiles(state: ProfilesState.ShowAdminOnly) {
        activity?.setTheme(R.style.Profiles_Theme)
        loadingView.hide()
        errorView.hide()
        contentsView.show()
        recyclerView.show()
        profilesAdapter.items = state.items

    }


    open fun hideAll() {
        contentsView.hide()
        loadingView.hide()
        errorView.hide()
        recyclerView.hide()
    }

    /**
     * Replaces the whole activity content with a new CreateProfileFragment and adds it to the back
     * stack, so Back returns here. Needs the fragment to be attached, since parentFragmentManager
     * throws otherwise.
     */
    open fun showSignOutDialog() {
        val toNextScreen = CreateProfileFragment()
        parentFragmentManager
            .beginTransaction()
            .replace(
                android.R.id.content,
                toNextScreen
            )
            .addToBackStack(null)
            .commit()
    }

    open fun showIdleState(state: ProfilesState.ShowList) {
        activity?.setTheme(R.style.Profiles_Theme)

        loadingView.hide()
        errorView.hide()
        contentsView.show()
        recyclerView.show()
        profilesAdapter.items = state.items
    }

    /**
     * This is the only state that shows the error message together with the list.
     */
    open fun showEmptyState(state: ProfilesState.ShowFallbackList) {
        loadingView.hide()
        contentsView.show()
        recyclerView.show()
        errorView.show()
        profilesAdapter.items = state.items
    }

    /**
     * Leaves only the contents container and the spinner visible.
     */
    open fun showErrorView() {
        recyclerView.hide()
        errorView.hide()
        contentsView.show()
        loadingView.show()
    }
}
