package banner

/**
 * The listen page banner from the remote config: a message with its button, or no banner.
 */
sealed class HomeBanner

data class BannerWithMessage(val message: String, val button: BannerButton) : HomeBanner()

object NoBanner : HomeBanner()
