/*
 * Enumerates the environment kinds that EnvironmentContext parcels by constant name, so these
 * names must stay stable.
 */
package com.quarator.sounds.playback

import android.support.annotation.Keep

@Keep
enum class EventEnvironmentType {
    APP_UI,
    FSP,
    PAC,
    NOTIFICATION,
    EXTERNAL_CONTROLLER,
    TASK_MANAGEMENT
}
