/*
 * Couples an active resolved connection with a private media position value.
 */
package media.resolution

import app.metrics.MediaPosition
import uk.co.quarator.smpan.ResolvedContentConnection

class ResolvedConnectionPosition(val activeConnection: ResolvedContentConnection, private val mediaPosition: MediaPosition)
