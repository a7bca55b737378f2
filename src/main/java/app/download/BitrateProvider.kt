/*
 * Declares a lookup of an integer bitrate for a Vpid, possibly null.
 */
package app.download

import com.quarator.sounds.legacymetadata.Vpid

interface BitrateProvider {
    fun getBitrate(vpid: Vpid): Int?
}
