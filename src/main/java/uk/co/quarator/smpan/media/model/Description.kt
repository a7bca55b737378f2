package uk.co.quarator.smpan.media.model

/**
 * The description of a piece of media. Its string form is the text it was made with, which is also what equality compares.
 */
data class Description(private val description: String) {
    override fun toString(): String = description
}
