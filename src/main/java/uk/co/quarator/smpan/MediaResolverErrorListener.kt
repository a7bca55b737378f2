/*
 * Event bus consumer that passes the SMP error from each media resolver error state to the player
 * controller.
 */
package uk.co.quarator.smpan

import media.resolution.SmpErrorState
import eventbus.EventBus

class MediaResolverErrorListener(private val playerController: PlayerController) : EventBus.EventConsumer<SmpErrorState> {
    override fun invoke(mediaResolverErrorEvent: SmpErrorState) {
        playerController.error(mediaResolverErrorEvent.smpError)
    }
}
