/*
 * Picks a Compose modifier and a device type from the tablet configuration boolean resource, which
 * is read when the object is constructed.
 */
package app.common2

import android.content.res.Resources
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.impactrail.DeviceType

class LayoutConfig(resources: Resources) {

  val layoutModifier = if (resources.getBoolean(R.bool.isTabletConfiguration)) {
    // Tablets get a fixed 437 dp height, while phones fill the available width.
    Modifier.height(437.dp)
  } else {
    Modifier.fillMaxWidth()
  }

  val deviceType = if (resources.getBoolean(R.bool.isTabletConfiguration)) {
    DeviceType.TABLET
  } else {
    DeviceType.PHONE
  }
}
