package com.quarator.sounds.messaging.messages

import app.message.core.Message

/**
 * A message that the page fragments pass on to their parent unchanged.
 */
object ParentForwardedMessage : Message
