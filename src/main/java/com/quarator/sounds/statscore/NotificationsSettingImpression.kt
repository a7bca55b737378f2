/*
 * Six on and off values, one pair each for in-app, OS and channel.
 */
package com.quarator.sounds.statscore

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
