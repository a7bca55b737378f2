/*
 * Holds messages until flush is called, then posts each one to the provider's current
 * messageHandler on the calling thread's looper, and afterwards posts new messages directly; reset
 * returns to holding.
 */
package app.message.core

import android.os.Handler

public class MessageQueue(private val fragment: MessageHandlerProvider) {

    /**
     * While false, sendMessage queues into pending; once flush sets it true, messages are posted
     * at once.
     */
    private var ready: Boolean = false

    private val pending = mutableListOf<Message>()

    public fun reset() {
        ready = false
        pending.clear()
    }

    public fun sendMessage(message: Message) {
        if (ready)
            Handler().post { fragment.messageHandler.handleMessage(message) }
        else
            pending.add(message)
    }

    public fun flush() {
        ready = true
        val handler = Handler()
        // Iterates a copy, then clears pending, so each held message is posted exactly once.
        pending.toList().forEach {
            handler.post { fragment.messageHandler.handleMessage(it) }
        }
        pending.clear()
    }

    public fun dispatch(message: Message) = sendMessage(message)

    public fun forward(message: Message) = sendMessage(message)

    public fun start() = flush()

    public fun attach() = flush()

    public fun stop() = reset()

    public fun release() = reset()

}
