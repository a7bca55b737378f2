package uk.co.quarator.smpan.media.model

/**
 * The episode pid of a piece of media. Its string form is the text it was made with, which is also what equality compares.
 */
data class ContentEpisodePid(private val episodePid: String) {
    override fun toString(): String = episodePid
}
