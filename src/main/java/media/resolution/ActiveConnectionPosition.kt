package media.resolution

import app.metrics.MediaPosition
import uk.co.quarator.smpan.Connection2

/**
 * mediaPosition is private with no accessor; only activeConnection is readable outside.
 */
class ActiveConnectionPosition(val activeConnection: Connection2, private val mediaPosition: MediaPosition)
