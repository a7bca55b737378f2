/*
 * Starts the home feature's dependency graph as soon as it is constructed, by passing
 * startHomeKoin a FablFetcher built from the HTTP executor and service config, plus the stats
 * service and time-of-day and name providers.
 */
package pam

import android.content.Context
import app.soltanex.FablFetcher
import app.soltanex.FablServiceConfig
import app.home.startHomeKoin
import app.identity.AuthInfoProvider
import app.network4.RequestExecutor
import app.timeofday.CalendarTimeOfDayProvider
import app.timeofday.NameProvider
import java.util.Calendar
import app.stats.StatsService

class PamModule(
    applicationContext: Context,
    httpClient: RequestExecutor,
    authInfoProvider: AuthInfoProvider,
    statsService: StatsService,
    pamConfig: FablServiceConfig,
) {
    init {
        startHomeKoin(
            applicationContext,
            FablFetcher(
                httpClient = httpClient,
                serviceConfig = pamConfig
            ),
            statsService,
            CalendarTimeOfDayProvider {
                // Calendar.getInstance runs on each call of this lambda, so the time is read
                // fresh, not fixed at startup.
                Calendar.getInstance()
            },
            object : NameProvider {
                // Read from authInfoProvider on every access, so the label follows the current
                // user and may be null.
                override val label: String?
                    get() = authInfoProvider.getDisplayName()
            },
        )
    }
}
