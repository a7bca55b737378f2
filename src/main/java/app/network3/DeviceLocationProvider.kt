/*
 * Declares a suspending call that yields a location variant as an RmsRelativePath.
 */
package app.network3

import app.media.RmsRelativePath

interface DeviceLocationProvider {
    suspend fun getLocationVariant(): RmsRelativePath
}
