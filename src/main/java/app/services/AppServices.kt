/*
 * Groups several app-wide services into one holder, so that callers can take a single object
 * instead of six separate dependencies.
 */
package app.services

import app.debugmenu.EventObserverService
import app.echo.EchoEventObserverService
import app.featureflags.LocalFeatureFlagService
import app.network.RequestManager
import app.notifications.storage.RecommendationsPushPreferences
import app.notifications.storage.ShareStatsPreferences

/**
 * The two nullable observer constructor parameters are plain parameters rather than properties.
 * Only the other four values can be read back from an instance.
 */
class AppServices(
    val localFeatureFlagService: LocalFeatureFlagService,
    val shareStatsPreferenceService: ShareStatsPreferences,
    val pushNotificationsPreferencePersistenceService: RecommendationsPushPreferences,
    experimentEventObserverService: EventObserverService?,
    echoEventObserverService: EchoEventObserverService?,
    val networkLoggerService: RequestManager
) {
    // The observer services passed in are not kept; these always return null.
    val experimentEventObserverService: EventObserverService?
        get() = null

    val echoEventObserverService: EchoEventObserverService?
        get() = null
}
