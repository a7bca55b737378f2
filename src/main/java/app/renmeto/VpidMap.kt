/*
 * Wraps a legacy vpid's string value in the stats Vpid type.
 */
package app.renmeto

import com.quarator.sounds.statscore.model.Vpid

internal fun com.quarator.sounds.legacymetadata.Vpid.toVpid() = Vpid(stringValue)
