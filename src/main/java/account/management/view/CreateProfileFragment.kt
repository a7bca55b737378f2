/*
 * Runs a profile creation form with a display name field and a date-of-birth field. It inflates
 * one of two layouts, binds its views, wires listeners, and then reacts to two LiveData streams
 * from CreateProfileViewModel. Input goes out to the view model through submitName on the continue
 * button and onDateSet from the date picker. The view model's uiEvents and validationState come
 * back to switch between loading and content, show or clear per-field errors, navigate to
 * GreetingFragment or open an error dialog. Showing an error on one field re-evaluates the tick on
 * the other, which reads that field's error visibility.
 */
package account.management.view

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.google.android.material.textfield.TextInputEditText

import auth.signout.ProfileManagerProvider

/**
 * Also acts as the date picker's OnDateSetListener, and getDateSetListener hands that listener to
 * callers that need it.
 */
class CreateProfileFragment : Fragment(), DatePickerDialog.OnDateSetListener {
    private lateinit var displayNameInput: TextInputEditText
    private lateinit var displayNameError: View
    private lateinit var displayNameErrorText: TextView
    private lateinit var displayNameTick: View
    private lateinit var createProfileViewModel: CreateProfileViewModel
    private lateinit var dobTick: View
    private lateinit var dobInput: TextInputEditText
    private lateinit var dobError: View
    private lateinit var dobErrorText: TextView
    private lateinit var loadingView: ProgressBar
    private lateinit var contentsView: View
    private lateinit var monstersImage: View
    private lateinit var closeButton: View
    /**
     * Set in onCreateView from a resource boolean, so configuration qualifiers decide it. It picks
     * both the layout and the scroll fade threshold.
     */
    private var useCompactLayout: Boolean = false

    /**
     * Resolved on every read through requireContext(), so it must only be read while the fragment
     * is attached.
     */
    private val errorColor: Int
        get() = ContextCompat.getColor(requireContext(), mga.shared.bundled_accounts.R.color.input_error_tint)

    private val validColor: Int
        get() = ContextCompat.getColor(requireContext(), mga.shared.bundled_accounts.R.color.contextual_year_select_active)

    /**
     * Scoped to the activity, so any fragment of the same activity that asks for FlagsViewModel
     * through activityViewModels shares this instance and its adminVisible flag.
     */
    private val getProfileViewModel: FlagsViewModel by activityViewModels()

    private fun hideKeyboard(): Unit {
        val inputMethodManager = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        if (inputMethodManager != null) {
            // When nothing in the activity has focus, the window token passed here is null.
            inputMethodManager.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 2)
        }
    }

    private fun observeDobState() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, and
        // onViewCreated registers it again when the view is recreated. Each DateOfBirthState
        // subtype maps to exactly one UI action.
        createProfileViewModel.uiEvents.observe(viewLifecycleOwner) { uiState: DateOfBirthState ->
            when (uiState) {
                is DateOfBirthState.Unset -> {
                    clearDobError()
                }

                is DateOfBirthState.Cleared -> {
                    showLoading()
                }

                is DateOfBirthState.Editing -> {
                    navigateToGreeting()
                }

                is DateOfBirthState.Selected -> {
                    dobInput.setText(uiState.selectedDob)
                }
            }
        }
    }

    private fun observeCreateProfileState() {
        // Error and Cancelled go to the name field, while Failure, Idle and Success go to the date
        // field. Empty and Warning open the dialog, and only Empty forces a restart. Cancelled,
        // Idle and Success do not call showContent, so a visible loading spinner stays visible.
        createProfileViewModel.validationState.observe(viewLifecycleOwner) { state: OutcomeState ->
            when (state) {
                is OutcomeState.Empty -> {
                    showErrorDialog(forceRestart = true, getString(mga.shared.bundled_accounts.R.string.authtoolkit_something_went_wrong))
                }

                is OutcomeState.Error -> {
                    showContent()
                    showDisplayNameError(state.errorMessage)
                }

                is OutcomeState.Failure -> {
                    showContent()
                    showDobError(state.errorMessage)
                }

                is OutcomeState.Cancelled -> {
                    showDisplayNameError(getString(mga.shared.bundled_accounts.R.string.authtoolkit_empty_field_error))
                }

                is OutcomeState.Idle -> {
                    showDobError(getString(mga.shared.bundled_accounts.R.string.authtoolkit_empty_field_error))
                }

                is OutcomeState.Warning -> {
                    // A null errorMessage falls back to the generic something-went-wrong string.
                    showErrorDialog(forceRestart = false, state.errorMessage ?: getString(mga.shared.bundled_accounts.R.string.authtoolkit_something_went_wrong))
                }

                is OutcomeState.Success -> {
                    showDobError(getString(mga.shared.bundled_accounts.R.string.authtoolkit_too_old_text))
                }
            }
        }
    }

    private fun showLoading() {
        contentsView.makeInvisible()
        monstersImage.makeInvisible()
        loadingView.show()
        closeButton.hide()
    }

    // Fades the nav bar in as the content scrolls.
    private fun setupScrollFade() {
        // The close button is shown here at setup time and again by showContent, and showLoading
        // hides it.
        closeButton.show()
        val navBarView = requireView().findViewById<View>(mga.shared.bundled_accounts.R.id.nav_bar)

        // The alpha grows linearly with scroll. With the compact layout, scrollY 100 gives 100 /
        // 200 = 0.5 and 200 gives 1. Otherwise scrollY 50 already gives 0.5.
        val threshold = if (useCompactLayout) 200f else 100f
        val scrollView = requireView().findViewById<NestedScrollView>(mga.shared.bundled_accounts.R.id.nested_scroll_view)
        scrollView.setOnScrollChangeListener { _ , _: Int, scrollY: Int, _: Int, _: Int ->
            navBarView.alpha = scrollY / threshold
        }
    }

    private fun setupLinks() {
        val disclaimerView = requireView().findViewById<TextView>(mga.shared.bundled_accounts.R.id.disclaimer)
        // Without LinkMovementMethod, link spans in the disclaimer text would not respond to taps.
        disclaimerView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupDisplayNameWatcher() {
        displayNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only non-empty text clears the error, so deleting the field back to empty leaves
                // any shown error in place.
                if (!s.isNullOrEmpty()) {
                    clearDisplayNameError()
                }
            }
        })
    }

    private fun navigateToGreeting() {
        val greetingFragment = GreetingFragment()
        val args = Bundle()
        // A null Editable stores a null string under display_name_key.
        args.putString("display_name_key", displayNameInput.text?.toString())
        greetingFragment.arguments = args

        // Uses add rather than replace, so this fragment stays underneath the greeting. The
        // transaction is not put on the back stack.
        parentFragmentManager.beginTransaction()
            .add(android.R.id.content, greetingFragment)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before onViewCreated, because every observer and listener uses
        // it. The cast throws if the provider returns another type.
        createProfileViewModel = ProfileManagerProvider.obtainViewModel(this) as CreateProfileViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        useCompactLayout = resources.getBoolean(mga.shared.bundled_accounts.R.bool.bool_use_compact_layout)
        val layoutRes = if (useCompactLayout) mga.shared.bundled_accounts.R.layout.fragment_create_profile_compact else mga.shared.bundled_accounts.R.layout.fragment_create_profile
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindViews must run first, because every later step reads the lateinit views it assigns.
        bindViews()
        setupDisplayNameWatcher()
        setupButtons()
        setupdob()
        setupScrollFade()
        applyTheme()
        observeDobState()
        observeCreateProfileState()
    }

    private fun applyTheme() {
        activity?.setTheme(mga.shared.bundled_accounts.R.style.Theme_BinoculusAccounts)
    }

    private fun setupdob() {
        // Gaining focus opens the picker. The click listener covers a tap on a field that is
        // already focused, where no focus change fires.
        dobInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showDatePicker()
            }
        }

        dobInput.setOnClickListener {
            if (it.hasFocus()) {
                showDatePicker()
            }
        }
    }

    private fun showDatePicker() {
        // The tag lookup stops a second picker from opening when the focus and click listeners
        // both fire for one tap.
        if (parentFragmentManager.findFragmentByTag("datePicker") == null) {
            // Clearing focus here means the next tap gains focus again and so reopens the picker.
            dobInput.clearFocus()
            DatePickerDialogFragment().apply {
                setInitialDate(createProfileViewModel.getDateOfBirth())
            }.show(parentFragmentManager, "datePicker")

        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Passes the values exactly as DatePickerDialog delivers them, so month is zero-based. The
        // view model's reply arrives through uiEvents.
        createProfileViewModel.onDateSet(year, month, dayOfMonth)
    }

    fun getDateSetListener(): DatePickerDialog.OnDateSetListener = this

    private fun setupButtons() {
        closeButton.setOnClickListener {
            hideKeyboard()
            // Hides the keyboard first so it does not linger after the screen goes back.
            activity?.onBackPressed()
        }

        val continueButton = requireView().findViewById<View>(mga.shared.bundled_accounts.R.id.continue_button)
        continueButton.setOnClickListener {
            hideKeyboard()
            // Submits the raw text without local checks. The outcome arrives through
            // validationState.
            createProfileViewModel.submitName(displayNameInput.text.toString())
        }

        setupLinks()
    }

    private fun clearDisplayNameError() {
        displayNameError.hide()
        // A null tint list drops the error tint and restores the background's default look.
        displayNameInput.background.setTintList(null)
        displayNameTick.hide()
    }

    private fun updateDisplayNameTick() {
        val text = displayNameInput.text
        // The tick shows only for a non-empty name with no visible error. For example, "Sam" with
        // the error hidden shows it, and "Sam" with the error shown hides it.
        val isValid = !text.isNullOrEmpty() && displayNameError.visibility != View.VISIBLE
        if (isValid) {
            displayNameTick.show()
            displayNameInput.background.setTint(validColor)
        } else {
            displayNameTick.hide()
        }
    }

    private fun updateDobTick() {
        // Validity comes from the view model's date check, combined with the date error not being
        // visible.
        val isValid = createProfileViewModel.validateDateOfBirth() && dobError.visibility != View.VISIBLE
        if (isValid) {
            dobTick.show()
            dobInput.background.setTint(validColor)
        } else {
            dobTick.hide()
        }
    }

    private fun showDisplayNameError(errorString: String) {
        displayNameErrorText.text = errorString
        // Lets TalkBack read out the error.
        displayNameErrorText.announceForAccessibility("${getString(mga.shared.bundled_accounts.R.string.bmxs_account_display_name)}. $errorString")
        displayNameError.show()
        displayNameInput.background.setTint(errorColor)
        displayNameTick.hide()

        // Re-evaluates the other field after an error, so a valid date keeps its tick while the
        // name shows the error.
        updateDobTick()
    }

    private fun clearDobError() {
        dobError.hide()
        dobInput.background.setTintList(null)
        dobTick.hide()
    }

    private fun showDobError(errorString: String) {
        dobErrorText.text = errorString
        // Lets TalkBack read out the error.
        dobErrorText.announceForAccessibility("${getString(mga.shared.bundled_accounts.R.string.bmxs_account_dob)}. $errorString")
        dobError.show()
        dobInput.background.setTint(errorColor)
        dobTick.hide()

        // Mirrors showDisplayNameError: a valid name keeps its tick while the date shows the
        // error.
        updateDisplayNameTick()
    }

    private fun showContent() {
        contentsView.show()
        monstersImage.show()
        loadingView.hide()
        closeButton.show()
    }

    private fun bindViews() {
        displayNameInput = requireView().findViewById(mga.shared.bundled_accounts.R.id.display_name_input)
        displayNameError = requireView().findViewById(mga.shared.bundled_accounts.R.id.display_name_error)
        displayNameErrorText = displayNameError.findViewById(mga.shared.bundled_accounts.R.id.error_message)
        displayNameTick = requireView().findViewById(mga.shared.bundled_accounts.R.id.display_name_tick)
        dobTick = requireView().findViewById(mga.shared.bundled_accounts.R.id.dob_tick)

        dobInput = requireView().findViewById(mga.shared.bundled_accounts.R.id.dob_input)
        dobError = requireView().findViewById(mga.shared.bundled_accounts.R.id.dob_error)
        dobErrorText = dobError.findViewById(mga.shared.bundled_accounts.R.id.error_message)
        loadingView = requireView().findViewById(mga.shared.bundled_accounts.R.id.create_loading_spinner)
        contentsView = requireView().findViewById(mga.shared.bundled_accounts.R.id.create_profile_content)
        monstersImage = requireView().findViewById(mga.shared.bundled_accounts.R.id.create_profile_monsters)
        closeButton = requireView().findViewById(mga.shared.bundled_accounts.R.id.account_header_close_button)
    }

    fun isFormValid(): Boolean {
        // Returns the view model's isSubmittingNow result unchanged.
        return createProfileViewModel.isSubmittingNow()
    }

    // A forced restart removes this screen and recreates the activity.
    private fun showErrorDialog(forceRestart: Boolean, errorMessage: String) {
        showContent()
        // If the fragment is detached and has no activity, no dialog is shown, though the content
        // is already visible.
        activity?.let { hostActivity ->
            var alertDialog: AlertDialog? = null
            // alertDialog is captured by the button lambda. show() assigns it before any tap can
            // happen, so the dismiss branch sees the shown dialog.
            val errorDialog = AlertDialog.Builder(hostActivity)
            errorDialog.setMessage(errorMessage)
            errorDialog.setPositiveButton(mga.shared.bundled_accounts.R.string.bmxs_account_dismiss_error) { _, _: Int ->
                if (forceRestart) {
                    // Removes this screen, sets adminVisible on the shared activity view model,
                    // then recreates the activity. The flag is set before recreation, so it is
                    // already in place when the activity is rebuilt.
                    parentFragmentManager.beginTransaction().remove(this).commit()
                    getProfileViewModel.adminVisible = true
                    activity?.recreate()
                } else {
                    alertDialog?.dismiss()
                }
            }
            alertDialog = errorDialog.show()
        }
    }
}
