package com.quarator.sounds.messaging.messages

import app.message.core.Message

/**
 * Tells the sign-in page that signing in cannot be offered; it shows a snackbar saying so.
 */
object SignInUnavailableMessage : Message
