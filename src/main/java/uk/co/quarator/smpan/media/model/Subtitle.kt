package uk.co.quarator.smpan.media.model

/**
 * The subtitle of a piece of media; an empty one counts as absent. Its string form is the text it was made with, which is also what equality compares.
 */
data class Subtitle(private val subtitle: String) {
    override fun toString(): String = subtitle
}
