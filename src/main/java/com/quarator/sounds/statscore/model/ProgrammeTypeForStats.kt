/*
 * Lists the programme categories a stats programme context can carry.
 */
package com.quarator.sounds.statscore.model

import androidx.annotation.Keep

@Keep
enum class ProgrammeTypeForStats {
    LIVE,
    ON_DEMAND,
    DOWNLOAD,
    FUTURE,
    UNAVAILABLE
}
