package settings

import android.os.Bundle
import app.message.core.Message

/**
 * Asks the host to open the download settings as a full screen; payload, if given, goes to that
 * screen as an extra.
 */
data class CompactScreenMessage(val payload: Bundle? = null) : Message
