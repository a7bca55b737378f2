package uk.co.quarator.smpan

import android.media.MediaDrm
import player.PlayerConstants

/**
 * Whether the device can play Widevine protected content.
 */
interface WidevineAvailability {
    fun isAvailable(): Boolean
}

class DeviceWidevineAvailability : WidevineAvailability {
    override fun isAvailable(): Boolean = MediaDrm.isCryptoSchemeSupported(PlayerConstants.WIDEVINE_UUID)
}
