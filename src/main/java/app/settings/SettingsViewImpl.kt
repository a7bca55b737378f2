/*
 * Implements SettingsView over a SettingsBinding: the constructor maps binding widgets to named
 * fields, gives every link widget a click handler that forwards a fixed SettingsLink, and sets an
 * accessibility description on the five external links. Click handlers read the listener at click
 * time, so setLinkClickListener may be called after construction, and clicks made before it do
 * nothing. Each switch callback is wrapped as an OnCheckedChangeListener. Setting the account name
 * also rebuilds the account row's content description.
 */
package app.settings

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quarator.sounds.ui.view.widget.ItemWithSwitch

import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.ui.binding.SettingsBinding

class SettingsViewImpl(topLevelBinding: SettingsBinding) : SettingsView {

    private val faqLink: Button = topLevelBinding.fourthButton
    private val termsLink: Button = topLevelBinding.saveButton
    private val privacyLink: Button = topLevelBinding.sixthButton
    private val privacyNoticeLink: Button = topLevelBinding.seventhButton
    private val licensesLink: Button = topLevelBinding.fifthButton
    private val versionNumber: TextView = topLevelBinding.footer.subtitle
    private val accountDetails: ConstraintLayout = topLevelBinding.playerControls.contentLayout
    private val accountLinkInformation: TextView = topLevelBinding.playerControls.firstText
    private val userAccountName: TextView = topLevelBinding.playerControls.secondText
    private val accountImage: ImageView = topLevelBinding.playerControls.firstImage
    private val downloadSection: LinearLayout = topLevelBinding.secondRow
    private val downloadsLink: Button = topLevelBinding.thirdButton
    private val darkModeLink: Button = topLevelBinding.firstButton
    private val pushNotificationsLink: Button = topLevelBinding.eighthButton
    private val debugLink: Button = topLevelBinding.secondButton
    private val debugSection: LinearLayout = topLevelBinding.firstRow
    override val autoplaySwitch: ItemWithSwitch = topLevelBinding.notificationSwitch
    override val shareStatisticsSwitch: ItemWithSwitch = topLevelBinding.autoPlaySwitch

    /**
     * createDelegate is called on this single builder once per external link in init, each time
     * with the same text.
     */
    private val accessibilityDelegate = AccessibilityDelegateBuilder()

    /**
     * Stays null until the presenter sets it, and any click that arrives earlier is dropped by the
     * safe call in bindLinkClick.
     */
    private var linkClickListener: ((SettingsLink) -> Unit)? = null
    private var shareStatisticsListener: ((Boolean) -> Unit)? = null
    private var autoplayListener: ((Boolean) -> Unit)? = null

    init {
        // Only these five get the open-in-webview description below; downloads, dark mode,
        // notifications, debug and the account row do not.
        val externalLinks = arrayOf(faqLink, termsLink, privacyLink, privacyNoticeLink, licensesLink)
        bindLinkClick(faqLink, SettingsLink.FAQ)
        bindLinkClick(termsLink, SettingsLink.TERMS_AND_CONDITIONS)
        bindLinkClick(privacyLink, SettingsLink.PRIVACY)
        bindLinkClick(privacyNoticeLink, SettingsLink.PRIVACY_NOTICE)
        bindLinkClick(licensesLink, SettingsLink.LICENSES)
        bindLinkClick(downloadsLink, SettingsLink.DOWNLOADS)
        bindLinkClick(darkModeLink, SettingsLink.DARK_MODE)
        bindLinkClick(pushNotificationsLink, SettingsLink.PUSH_NOTIFICATIONS)
        bindLinkClick(debugLink, SettingsLink.DEBUG)
        // accountDetails is a ConstraintLayout, which is why bindLinkClick takes any View and not
        // only a Button.
        bindLinkClick(accountDetails, SettingsLink.ACCOUNT_SECTION)

        externalLinks.forEach {
            it.accessibilityDelegate = accessibilityDelegate.createDelegate(
                topLevelBinding.root.context.getString(R.string.open_webview_description)
            )
        }
    }

    private fun bindLinkClick(view: View, link: SettingsLink) {
        // Looks up the listener on each click instead of capturing it, so replacing or clearing it
        // later takes effect at once.
        view.setOnClickListener { getLinkClickListener()?.invoke(link) }
    }

    fun getLinkClickListener(): ((SettingsLink) -> Unit)? = linkClickListener

    override fun setLinkClickListener(listener: ((SettingsLink) -> Unit)?) {
        linkClickListener = listener
    }

    override fun setShareStatisticsListener(value: ((Boolean) -> Unit)?) {
        // Passing null installs a listener that does nothing rather than removing it, and the
        // Boolean forwarded is the new checked state.
        shareStatisticsSwitch.checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> value?.invoke(isChecked) }
        shareStatisticsListener = value
    }

    override fun setAutoplayListener(value: ((Boolean) -> Unit)?) {
        autoplaySwitch.checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> value?.invoke(isChecked) }
        autoplayListener = value
    }

    override fun setVersionNumber(value: String) {
        versionNumber.text = value
    }

    override fun setAccountImage(drawable: Drawable?) {
        accountImage.setImageDrawable(drawable)
    }

    override fun setAccountName(string: String?) {
        userAccountName.text = string
        // Must follow the text assignment, because the description reads userAccountName.text.
        updateContentDescription()
    }

    private fun updateContentDescription() {
        // Combines the current account name text and accountLinkInformation's text into one
        // description for the whole clickable account row.
        accountDetails.contentDescription = userAccountName.context.getString(
            R.string.settings_account_and_picture_cd,
            userAccountName.text,
            accountLinkInformation.text
        )
    }

    override fun showDebugSection() {
        debugSection.visibility = View.VISIBLE
    }

    override fun hideDebugSection() {
        // GONE rather than INVISIBLE, so the hidden section takes no layout space.
        debugSection.visibility = View.GONE
    }

    override fun setDownloadSectionVisible(enabled: Boolean) {
        // false maps to GONE, as in hideDebugSection, and true maps to VISIBLE.
        downloadSection.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
