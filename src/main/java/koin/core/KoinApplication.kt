package koin.core

/**
 * KoinApplication API
 */
class KoinApplication private constructor() {

    companion object {
        /**
         * Init and get a Koin Application object
         */
        fun init(): KoinApplication {
            // Private constructor makes this the only way to create an instance.
            return KoinApplication()
        }
    }


    /**
     * Koin instance
     */
    val koin = Koin()


    /**
     * Passed as the override flag on every module load.
     */
    private var allowOverride = true

    private fun loadModulesInternal(modules: List<id.a_2>) {
        // Eager instances are never created here; createEagerInstances must be called separately.
        koin.loadModules(modules, allowOverride, false)

    }

    fun createEagerInstances() {
        koin.createEagerInstances()
    }

    /**
     * Load a Koin module
     * @param modules - the module to load
     */
    fun modules(modules: id.a_2): KoinApplication = loadModules(listOf(modules))

    /**
     * Load Koin modules
     * @param modules - list of modules
     */
    fun loadModules(modules: List<id.a_2>): KoinApplication {
        val logger = koin.logger
        // Timing and counting definitions only happen when INFO is enabled; otherwise modules load
        // without that extra work.
        if (logger.e(hd.b_2.INFO)) {
            val start = pd.a_2.a.a()
            loadModulesInternal(modules)
            // A difference of 2,500,000 logs 2.5 ms.
            val loadDuration = (pd.a_2.a.a() - start) / 1E06
            val allDefinitions = koin.instanceRegistry.j()
            logger.b(hd.b_2.INFO, "Koin started with $allDefinitions definitions in $loadDuration ms")
        } else {
            loadModulesInternal(modules)
        }
        return this
    }
}
