/*
 * Accepts completion callbacks that take no arguments and return nothing.
 */
package app.playqueue.model

interface PlayQueueListenerRegistry {
    fun addCompletionListener(listener: () -> Unit)
}
