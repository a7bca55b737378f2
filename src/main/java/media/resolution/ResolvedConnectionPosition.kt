package media.resolution

import app.metrics.MediaPosition
import uk.co.quarator.smpan.c2_2

/**
 * mediaPosition is private with no accessor; only activeConnection is readable outside.
 */
class ResolvedConnectionPosition(val activeConnection: c2_2, private val mediaPosition: MediaPosition)
