package app.playqueue.close

import com.quarator.sounds.util.Logger
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.PlayQueueCloseMessage
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page

class PlayQueuePresenter(
    view: CloseButtonView,
    private val viewModel: CloseViewModel,
    messageHandler: MessageMarshal,
    onViewDismissed: () -> Unit,
) {
    init {
        // Each click sends the close message first, then closes the view model.
        view.setOnCloseClickListener {
            messageHandler.handleMessage(PlayQueueCloseMessage)
            viewModel.close()
        }

        // Register the single handler for this message class
        val messageCls = PlayQueueCloseMessage::class
        // Only one handler per message class is allowed, so building a second presenter on the
        // same marshal throws.
        if (messageHandler.messageHandlers.containsKey(messageCls)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${messageCls.simpleName}"
            )
        }
        // Copies the map, adds the entry and assigns back a read-only map instead of mutating the
        // shared one.
        val handlers = messageHandler.messageHandlers.toMutableMap()
        handlers[messageCls] = { message: Message ->
            if (message is PlayQueueCloseMessage) {
                onViewDismissed()
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageCls"
                )
            }
        }
        messageHandler.messageHandlers = handlers.toMap()

        viewModel.reportPage(Page(PageType.PLAY_QUEUE))
    }

    fun close() = viewModel.close()
}
