/*
 * Turns profile-screen events into analytics calls on an optional EventConsumer. Page views go to
 * trackCounter with a page identifier, and user actions go to trackAction with an action name and
 * a tag. The screen mode given at construction fixes the action name for every action except the
 * add-profile error, and it picks which page counter reportProfilePageShown sends. When
 * eventConsumer is null, every method does nothing.
 */
package account.profile

import app.auth.http.EventConsumer
import auth.signout.ProfileScreenMode
import identity2.AccountSection

class ProfileEventReporter(
    private val accountManagementMode: ProfileScreenMode?,
    private val eventConsumer: EventConsumer?,
) : SignInActions, ProfileFlowListener {

    private val profilePickerPage = "id.account_profile_picker.page"
    private val profileSwitcherPage = "id.account_profile_switcher.page"
    private val createProfilePage = "id.account_create_profile.page"
    private val confirmProfilePage = "id.account_confirm_profile.page"
    private val settingsPage = "id.account_settings.page"

    private val childToChildTag = "child-child"
    private val childToAdultTag = "child-adult"
    private val adultToAdultTag = "adult-adult"
    private val adultToChildTag = "adult-child"
    private val closeAction = "close"
    private val signOutAction = "signout"

    private val addProfileAction = "add-profile"

    private val errorCode = "o13-error"
    /**
     * Picker mode reports actions as "sign-in"; Manager, any other mode or a null mode reports
     * "switch-user". The choice is made once, at construction.
     */
    private val switchAction = if (accountManagementMode == ProfileScreenMode.Picker) "sign-in" else "switch-user"

    private val addProfileErrorAction = "add-profile-error"

    override fun onConfirmProfile() {
        eventConsumer?.trackCounter(confirmProfilePage)
    }

    override fun onAddProfileError() {
        // Unlike the other actions, this ignores the screen mode: the action name is fixed and the
        // error code fills the tag slot.
        eventConsumer?.trackAction(addProfileErrorAction, errorCode)
    }

    override fun onSettings() {
        eventConsumer?.trackCounter(settingsPage)
    }

    override fun onCreateProfile() {
        eventConsumer?.trackCounter(createProfilePage)
    }

    fun onAddProfile() {
        eventConsumer?.trackAction(switchAction, addProfileAction)
    }

    fun reportAdultProfileSwitch(previousUserType: AccountSection) {
        // Any section other than ACCOUNT counts as a child, so leaving ACCOUNT sends "adult-adult"
        // and leaving anything else sends "child-adult".
        val tag = if (previousUserType == AccountSection.ACCOUNT) adultToAdultTag else childToAdultTag
        eventConsumer?.trackAction(switchAction, tag)
    }

    fun reportProfilePageShown() {
        // A null mode or any mode besides Manager and Picker sends no page counter.
        when (accountManagementMode) {
            ProfileScreenMode.Manager -> eventConsumer?.trackCounter(profileSwitcherPage)
            ProfileScreenMode.Picker -> eventConsumer?.trackCounter(profilePickerPage)
            else -> Unit
        }
    }

    fun reportChildProfileSwitch(previousUserType: AccountSection) {
        // Mirrors the adult switch: leaving ACCOUNT sends "adult-child", and leaving any other
        // section sends "child-child".
        val tag = if (previousUserType == AccountSection.ACCOUNT) adultToChildTag else childToChildTag
        eventConsumer?.trackAction(switchAction, tag)
    }

    fun onClose() {
        eventConsumer?.trackAction(switchAction, closeAction)
    }

    fun onSignOut() {
        eventConsumer?.trackAction(switchAction, signOutAction)
    }
}
