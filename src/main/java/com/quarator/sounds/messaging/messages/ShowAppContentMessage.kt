package com.quarator.sounds.messaging.messages

import app.message.core.Message

/**
 * Asks the main page to add the app content fragment.
 */
object ShowAppContentMessage : Message
