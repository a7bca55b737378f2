package share

import android.content.Intent
import app.message.core.Message

/**
 * Reads text shared with the app: a plain-text ACTION_SEND intent becomes a ShareMessage carrying
 * the text; any other intent gives null.
 */
object ShareIntentParser {
    fun parse(intent: Intent): Message? {
        if (intent.action != Intent.ACTION_SEND || intent.type != "text/plain") {
            return null
        }
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        return if (text.isNullOrBlank()) null else ShareMessage(text)
    }
}
