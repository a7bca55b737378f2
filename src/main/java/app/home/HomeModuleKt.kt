package app.home

import android.content.Context
import app.fetch.DataFetcher
import app.foryou.ForYouViewModel
import app.stats.StatsService
import app.statsview.StatsViewModel
import app.timeofday.NameProvider
import app.timeofday.TimeOfDayProvider
import app.timeofday.TimeOfDayResources
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module

fun createHomeModule(
    sectionRepository: SectionRepository,
    statsService: StatsService,
    timeOfDayProvider: TimeOfDayProvider,
    displayNameProvider: NameProvider,
    callToActionComponentProvider: HomeStateProvider
): Module =
    module {
        // Each definition is indexed in the module; singletons are also prepared for eager creation when the module requests it.
        single<TimeOfDayProvider> { timeOfDayProvider }

        single<NameProvider> { displayNameProvider }

        single<SectionRepository> { sectionRepository }

        // Resolves both dependencies from this module, which yields the same instances registered
        // above. This object is separate from the header provider that startHomeKoin gives to
        // HomeSectionsLoader.
        single<HeaderComponentProvider> {
            HeaderComponentProvider(
                get<TimeOfDayProvider>(),
                get<NameProvider>()
            )
        }

        // Uses statsService directly but resolves the repository and header provider from the
        // container.
        // Factory kind means a new view model is made for each request. That is why the
        // eager-creation step used for singletons is skipped here.
        factory<ForYouViewModel> {
            ForYouViewModel(
                statsService,
                get<SectionRepository>(),
                get<HeaderComponentProvider>()
            )
        }

        // Also a factory, so every request creates a fresh StatsViewModel around the shared
        // statsService.
        factory<StatsViewModel> { StatsViewModel(statsService) }

        single<HomeStateProvider> { callToActionComponentProvider }
    }

fun startHomeKoin(
    context: Context,
    pamService: DataFetcher,
    statsService: StatsService,
    timeOfDayProvider: TimeOfDayProvider,
    displayNameProvider: NameProvider
) {
    startKoin {
        androidContext(context)
        // Built directly here rather than resolved, so the repository holds its own header
        // provider.
        val headerProvider = HeaderComponentProvider(timeOfDayProvider, displayNameProvider)
        val sectionRepository = HomeSectionsLoader(
            pamService,
            headerProvider
        )

        // The call-to-action provider receives its own TimeOfDayResources wrapping the shared
        // timeOfDayProvider.
        @Suppress("ktlint:standard:max-line-length")
        val callToActionComponentProvider =
            HomeStateProvider(displayNameProvider, TimeOfDayResources(timeOfDayProvider))
        modules(
            createHomeModule(
                sectionRepository,
                statsService,
                timeOfDayProvider,
                displayNameProvider,
                callToActionComponentProvider
            )
        )
    }
}
