/*
 * Picks the device type once, at construction, from the isTablet boolean resource.
 */
package app.common2

import android.content.res.Resources
import app.ui.impactrail.DeviceType

class  DeviceInfo(resources:Resources) {
    val deviceType = if (resources.getBoolean(R.bool.isTablet)) {
        DeviceType.TABLET
    } else {
        DeviceType.PHONE
    }
}
