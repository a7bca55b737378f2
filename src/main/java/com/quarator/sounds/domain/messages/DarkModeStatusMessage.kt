package com.quarator.sounds.domain.messages

import app.message.core.Message

/**
 * Posted by the debug menu when the app shows the dark theme; the parent screens handle it.
 */
object DarkModeStatusMessage : Message
