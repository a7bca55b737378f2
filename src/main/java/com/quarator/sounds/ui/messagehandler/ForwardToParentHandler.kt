package com.quarator.sounds.ui.messagehandler

import app.message.core.Message

// Passes each message on to the parent handler, if there is one.
class ForwardToParentHandler(val forwarder: MessageMarshal.FragmentMessageForwarder) : (Message) -> Unit {
    override fun invoke(message: Message) {
        // The parent is looked up for each message; with no parent the message is dropped.
        forwarder.getParentMessageHandler()?.handle(message)
    }
}
