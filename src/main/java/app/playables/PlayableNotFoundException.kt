/*
 * Data-class exception carrying a caller-supplied message; equality compares that message.
 */
package app.playables

data class PlayableNotFoundException(
    override val message: String,
) : Exception(message)
