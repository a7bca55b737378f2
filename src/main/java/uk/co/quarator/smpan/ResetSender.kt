/*
 * Posts a new ResetEvent to the event bus each time sendReset is called.
 */
package uk.co.quarator.smpan

import eventbus.EventBus

class ResetSender(private val eventBus: EventBus) {
    fun sendReset() {
        eventBus.post(ResetEvent())
    }

    class ResetEvent
}
