/*
 * Adds Resources helpers that build an android.resource URI for a resource id and report font
 * scale and screen-size flags.
 */
package app.common2

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.AnyRes

fun Resources.getResourceUri(@AnyRes resourceId: Int): Uri =
  Uri.parse(
    ContentResolver.SCHEME_ANDROID_RESOURCE +
      "://" +
      getResourcePackageName(resourceId) + '/' +
      getResourceTypeName(resourceId) + '/' +
      getResourceEntryName(resourceId)
  )

fun Resources.isLargeFont(): Boolean {
  // Only font scales strictly above 1.6 count as large, so a scale of exactly 1.6 returns false.
  return configuration.fontScale > 1.6
}

fun Resources.isTabletLayout() = getBoolean(R.bool.isTabletLayout)

fun Resources.isLargeScreen(): Boolean {
  return getBoolean(R.bool.isLargeScreen)
}
