package banner

/**
 * The banner's button: a titled link, or none.
 */
sealed class BannerButton

data class LinkBannerButton(val title: String, val url: String) : BannerButton()

object NoBannerButton : BannerButton()
