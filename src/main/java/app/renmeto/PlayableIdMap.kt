/*
 * Converts a legacy playable id, vpid and pid string, into the stats PlayableId.
 */
package app.renmeto

import com.quarator.sounds.statscore.model.PlayableId

internal fun com.quarator.sounds.legacymetadata.PlayableId.toPlayableId() = PlayableId(vpid.toVpid(), pidString)
