/*
 * Singleton sent when settings are saved, and forwarded outward by the fragment.
 */
package app.notifications.recommendations

import app.message.core.Message

object StopMessage : Message
