/*
 * Forwards each loading error to the event bus as a MediaErrorEvent, adapting the PlayerError into
 * a MediaError whose id and message read from it.
 */
package uk.co.quarator.smpan

import media.error.MediaError
import eventbus.EventBus
import playback.MediaErrorEvent

class ErrorEventPublisher(private val eventBus: EventBus): LoadingErrorListener {

    override fun onError(error: PlayerError) {
        eventBus.post(MediaErrorEvent( object : MediaError {
            override fun id(): String {
                return error.id()
            }

            override fun message(): String {
                return error.message()
            }
        }))
    }
}
