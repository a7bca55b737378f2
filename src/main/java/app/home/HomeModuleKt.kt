package app.home

import android.content.Context
import app.fetch.DataFetcher
import app.foryou.ForYouViewModel
import app.stats.StatsService
import app.statsview.StatsViewModel
import app.timeofday.NameProvider
import app.timeofday.TimeOfDayProvider
import app.timeofday.TimeOfDayResources

fun createHomeModule(
    sectionRepository: SectionRepository,
    statsService: StatsService,
    timeOfDayProvider: TimeOfDayProvider,
    displayNameProvider: NameProvider,
    callToActionComponentProvider: HomeStateProvider
): id.a_2 =
    nd.b_2.b(false, { module: id.a_2 ->
        // Each definition is indexed in the module; singletons are also prepared for eager creation when the module requests it.
        val timeOfDayDefinition: md.a_2.(jd.a_2) -> TimeOfDayProvider = { timeOfDayProvider }
        val timeOfDayFactory =
            gd.d_2(
                dd.a_2(
                    ld.c_2.e.a(),
                    TimeOfDayProvider::class,
                    null,
                    timeOfDayDefinition,
                    dd.d_2.Singleton,
                    emptyList()
                )
            )
        module.f(timeOfDayFactory)
        if (module.e()) {
            module.g(timeOfDayFactory)
        }
        dd.e_2(module, timeOfDayFactory)

        val displayNameDefinition: md.a_2.(jd.a_2) -> NameProvider = { displayNameProvider }
        val displayNameFactory =
            gd.d_2(
                dd.a_2(
                    ld.c_2.e.a(),
                    NameProvider::class,
                    null,
                    displayNameDefinition,
                    dd.d_2.Singleton,
                    emptyList()
                )
            )
        module.f(displayNameFactory)
        if (module.e()) {
            module.g(displayNameFactory)
        }
        dd.e_2(module, displayNameFactory)

        val sectionRepositoryDefinition: md.a_2.(jd.a_2) -> SectionRepository = { sectionRepository }
        val sectionRepositoryFactory =
            gd.d_2(
                dd.a_2(
                    ld.c_2.e.a(),
                    SectionRepository::class,
                    null,
                    sectionRepositoryDefinition,
                    dd.d_2.Singleton,
                    emptyList()
                )
            )
        module.f(sectionRepositoryFactory)
        if (module.e()) {
            module.g(sectionRepositoryFactory)
        }
        dd.e_2(module, sectionRepositoryFactory)

        // Resolves both dependencies from this module, which yields the same instances registered
        // above. This object is separate from the header provider that startHomeKoin gives to
        // HomeSectionsLoader.
        val headerDefinition: md.a_2.(jd.a_2) -> HeaderComponentProvider = {
            HeaderComponentProvider(
                b(TimeOfDayProvider::class, null, null),
                b(NameProvider::class, null, null)
            )
        }
        val headerFactory =
            gd.d_2(
                dd.a_2(
                    ld.c_2.e.a(),
                    HeaderComponentProvider::class,
                    null,
                    headerDefinition,
                    dd.d_2.Singleton,
                    emptyList()
                )
            )
        module.f(headerFactory)
        if (module.e()) {
            module.g(headerFactory)
        }
        dd.e_2(module, headerFactory)

        // Uses statsService directly but resolves the repository and header provider from the
        // container.
        val forYouDefinition: md.a_2.(jd.a_2) -> ForYouViewModel = {
            ForYouViewModel(
                statsService,
                b(SectionRepository::class, null, null),
                b(HeaderComponentProvider::class, null, null)
            )
        }
        // Factory kind means a new view model is made for each request. That is why the
        // eager-creation step used for singletons is skipped here.
        val forYouFactory =
            gd.a_2(
                dd.a_2(
                    ld.c_2.e.a(),
                    ForYouViewModel::class,
                    null,
                    forYouDefinition,
                    dd.d_2.Factory,
                    emptyList()
                )
            )
        module.f(forYouFactory)
        dd.e_2(module, forYouFactory)

        val statsDefinition: md.a_2.(jd.a_2) -> StatsViewModel = { StatsViewModel(statsService) }
        // Also a factory, so every request creates a fresh StatsViewModel around the shared
        // statsService.
        val statsFactory =
            gd.a_2(
                dd.a_2(
                    ld.c_2.e.a(),
                    StatsViewModel::class,
                    null,
                    statsDefinition,
                    dd.d_2.Factory,
                    emptyList()
                )
            )
        module.f(statsFactory)
        dd.e_2(module, statsFactory)

        val homeStateDefinition: md.a_2.(jd.a_2) -> HomeStateProvider = { callToActionComponentProvider }
        val homeStateFactory =
            gd.d_2(
                dd.a_2(
                    ld.c_2.e.a(),
                    HomeStateProvider::class,
                    null,
                    homeStateDefinition,
                    dd.d_2.Singleton,
                    emptyList()
                )
            )
        module.f(homeStateFactory)
        if (module.e()) {
            module.g(homeStateFactory)
        }
        dd.e_2(module, homeStateFactory)
    }, 1, null)

fun startHomeKoin(
    context: Context,
    pamService: DataFetcher,
    statsService: StatsService,
    timeOfDayProvider: TimeOfDayProvider,
    displayNameProvider: NameProvider
) {
    cd.a_2.a.b { koinApplication: bd.b_2 ->
        Xc.a_2.a(koinApplication, context)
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
        koinApplication.d(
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
