/*
 * Records whether the OS permission dialog was seen or not seen, in two values.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

@Keep
enum class NotificationOSPermissionDialogImpression {
    OS_PERMISSION_SEEN,
    OS_PERMISSION_NOT_SEEN
}
