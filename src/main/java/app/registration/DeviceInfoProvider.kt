package app.registration

import app.permission.PermissionsManager
import com.urbanairship.locale.LocaleManager

/**
 * Holds the sources of information about the user's device.
 */

class DeviceInfoProvider(
    private val notificationStatusFetcher: () -> Boolean,
    private val privacyFeatureFetcher: (feature: Int) -> Boolean,
    private val channelTagsFetcher: () -> Set<String>,
    private val channelIdFetcher: () -> String?,
    private val versionFetcher: () -> Long,
    private val permissionsManager: PermissionsManager,
    private val contactIdFetcher: suspend () -> String,
    private val platform: String,
    private val localeManager: LocaleManager
) : DownloadFormatter
