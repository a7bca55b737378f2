package uk.co.quarator.smpan.media.model

/**
 * The URL of the holding image shown before a piece of media plays. Its string form is the text it was made with, which is also what equality compares.
 */
data class ContentHoldingImage(private val imageUrl: String) {
    override fun toString(): String = imageUrl
}
