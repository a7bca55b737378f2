/*
 * Exposes the data source's configuration and enabled flag as state flows, each read once when
 * this object is built; nothing here updates them afterwards.
 */
package app.download7

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DownloadsConfigurationState(
    downloadsConfigurationDataSource: DownloadsConfigurationDataSource
) : DownloadsConfigurationFlows {

    override val configurationFlow: StateFlow<DownloadPriority> =
        MutableStateFlow(downloadsConfigurationDataSource.getConfiguration())
    override val isEnabledFlow: StateFlow<Boolean> =
        MutableStateFlow(downloadsConfigurationDataSource.getIsEnabled())
}
