/*
 * Carries an Android Intent as payload; data class equality compares the wrapped Intent.
 */
package app.messages

import android.content.Intent
import app.message.core.Message

data class NewIntentMessage(val newIntent: Intent) : Message
