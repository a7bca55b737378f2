/*
 * Exposes the download priority configuration and the enabled flag as observable flows.
 */
package app.download7

import kotlinx.coroutines.flow.Flow

interface DownloadsConfigurationFlows {
    val configurationFlow: Flow<DownloadPriority>
    val isEnabledFlow: Flow<Boolean>
}
