package com.quarator.sounds.messaging.messages

import app.message.core.Message

/**
 * Asks the parent to open a link; the music page passes it on unchanged.
 */
object OpenLinkMessage : Message
