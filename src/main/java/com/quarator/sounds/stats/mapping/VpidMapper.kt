/*
 * Wraps the playback vpid's string value in a stats Vpid.
 */
package com.quarator.sounds.stats.mapping

import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.stats.Vpid as StatsVpid

object VpidMapper {
    fun map(vpid: Vpid): StatsVpid = StatsVpid(vpid.stringValue)
}
