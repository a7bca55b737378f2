/*
 * Two content kinds; @Keep guards the enum from code shrinking.
 */
package com.quarator.sounds.statscore.model

import androidx.annotation.Keep

@Keep
enum class ContentType {
    EPISODE,
    INSERTED_CONTENT
}
