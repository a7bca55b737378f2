/*
 * Builds PendingIntent flag sets and adds FLAG_IMMUTABLE when the supplied check reports Android M
 * or later. The check is a parameter, so callers can replace the SDK test.
 */
package app.common2

import android.app.PendingIntent
import android.os.Build

object PendingIntentFlags {

  fun pendingIntentFlags(
    marshmallowOrAbove: () -> Boolean = ::androidSDKisMarshmallowOrAbove
  ): Int {

    return when (marshmallowOrAbove()) {
      true  -> {
        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
      }
      false -> PendingIntent.FLAG_CANCEL_CURRENT
    }
  }

  /**
   * Uses the same SDK gating as pendingIntentFlags, but with FLAG_UPDATE_CURRENT instead of
   * FLAG_CANCEL_CURRENT.
   */
  fun pendingIntentMutableFlags(
    marshmallowOrAbove: () -> Boolean = ::androidSDKisMarshmallowOrAbove
  ): Int {
    return when (marshmallowOrAbove()) {
      true  -> {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      }
      false -> PendingIntent.FLAG_UPDATE_CURRENT
    }
  }

  private fun androidSDKisMarshmallowOrAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
