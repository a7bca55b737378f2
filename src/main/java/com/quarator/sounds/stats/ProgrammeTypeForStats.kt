/*
 * Lists the availability states a programme can be reported with.
 */
package com.quarator.sounds.stats

import androidx.annotation.Keep

@Keep
enum class ProgrammeTypeForStats {
  LIVE, ON_DEMAND, DOWNLOAD, FUTURE, UNAVAILABLE
}
