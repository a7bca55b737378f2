package koin.core

class Koin {
    val scopeRegistry = ld.c_2(this)

    val instanceRegistry = ld.a_2(this)

    private val propertyRegistry = ld.b_2(this)

    private val scopeDefinitionRegistry = fd.a_2(this)

    val logger: hd.c_2 = hd.a_2()

    fun createEagerInstances() {
        logger.a("Create eager instances ...")
        val start = pd.a_2.a.a()
        instanceRegistry.b()
        // Elapsed time is divided by 1E06 for the logged ms figure, so a difference of 3,000,000
        // logs 3.0.
        val duration = (pd.a_2.a.a() - start) / 1E06
        logger.a("Koin created eager instances in $duration ms")
    }

    fun loadModules(
        modules: List<id.a_2>,
        allowOverride: Boolean = true,
        createEagerInstances: Boolean = false
    ) {
        // Collected into a Set, so a duplicate module is registered once.
        val flattenedModules: Set<id.a_2> = id.b_2.a(modules)
        instanceRegistry.e(flattenedModules, allowOverride)
        // Scopes are registered after instance definitions.
        scopeRegistry.d(flattenedModules)
        if (createEagerInstances) createEagerInstances()
    }
}
