package com.quarator.sounds.messaging.messages

import app.message.core.Message

/**
 * Asks the parent to start playback; the music page passes it on unchanged.
 */
object PlayMessage : Message
