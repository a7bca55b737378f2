/*
 * Names whether the pre-permission and system notification permission prompts were seen.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming these constants.
 */
@Keep
enum class NotificationPermissionTakeOverImpression {
    PRE_PERMISSION_SEEN, PER_PERMISSION_NOT_SEEN, OS_PERMISSION_SEEN, OS_PERMISSION_NOT_SEEN
}
