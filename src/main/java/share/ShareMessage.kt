package share

import app.message.core.Message

/**
 * Carries a query shared with the app, for the voice search view model to resolve.
 */
data class ShareMessage(val query: String) : Message
