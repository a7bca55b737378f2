/*
 * Reduces a collection of unmet download conditions to the single interruption the user should
 * see. The checks run in priority order, so only the first matching condition decides the result.
 */
package app.download4

import app.download4.DownloadConditionType.NETWORK_AVAILABLE
import app.download4.DownloadConditionType.WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE
import app.download4.DownloadInterruption.NONE
import app.download4.DownloadInterruption.WAITING_FOR_NETWORK
import app.download4.DownloadInterruption.WAITING_FOR_WIFI

/**
 * Adapts [DownloadConditionType]s to [DownloadInterruption].
 *
 * - [DownloadConditionType.NETWORK_AVAILABLE] => [DownloadInterruption.WAITING_FOR_NETWORK]
 * - [DownloadConditionType.WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE] => [DownloadInterruption.WAITING_FOR_WIFI]
 *
 */
object DownloadInterruptionAdapter {

    fun toDownloadInterruption(
        failingConditionTypes: Collection<DownloadConditionType>
    ): DownloadInterruption {
        // Network loss outranks the Wi-Fi rule. A collection holding both NETWORK_AVAILABLE and
        // WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE yields WAITING_FOR_NETWORK. An empty collection, or
        // one holding only other types, yields NONE.
        return when {
            failingConditionTypes.contains(NETWORK_AVAILABLE) -> {
                WAITING_FOR_NETWORK
            }
            failingConditionTypes.contains(WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE) -> {
                WAITING_FOR_WIFI
            }
            else -> NONE
        }
    }

}
