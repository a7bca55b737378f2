/*
 * Filters messages for one receiver: only ShowEpisodeDetailFromPidMessage instances reach the
 * forward callback, and any other message is dropped with a warning naming its class and the
 * receiver class.
 */
package app.sounds.ui

import app.common2.Logger2
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.ShowEpisodeDetailFromPidMessage as ShowEpisodeDetailFromPid
import kotlin.reflect.KClass

class PlayerMessageForwarder(
	private val forward: (Message) -> Unit,
	private val receiverClass: KClass<*>,
) : (Message) -> Unit {
	override fun invoke(message: Message) {
		if (message is ShowEpisodeDetailFromPid) {
			forward.invoke(message)
		} else {
			Logger2.warn(
                MessageMarshal::class.simpleName!!,
				"Ignored call to handle message of ${message::class} with receiver for $receiverClass"
			)
		}
	}
}
