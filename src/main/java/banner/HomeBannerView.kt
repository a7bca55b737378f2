package banner

/**
 * The listen page's banner: its message and an optional link button.
 */
interface HomeBannerView {
    fun showMessage(message: String)

    fun showLinkButton(title: String, url: String)

    fun hideButton()

    fun hideBanner()
}
