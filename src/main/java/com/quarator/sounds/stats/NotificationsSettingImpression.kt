/*
 * Six on or off states, paired by in-app, OS and channel.
 */
package com.quarator.sounds.stats

import androidx.annotation.Keep

@Keep
enum class NotificationsSettingImpression {
  IN_APP_ON,
  IN_APP_OFF,
  OS_ON,
  OS_OFF,
  CHANNEL_ON,
  CHANNEL_OFF
}
