package uk.co.quarator.smpan.media.model

/**
 * The title of a piece of media. Its string form is the text it was made with, which is also what equality compares.
 */
data class Title(private val title: String) {
    override fun toString(): String = title
}
