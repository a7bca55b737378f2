package app.header

/**
 * Callers may pass null as well as text for the title.
 */
interface TitleView {
    /**
     * Sets the title text.
     */
    fun setTitle(title: String?)
}
