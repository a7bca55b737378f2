package koin.core

import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.mp.KoinPlatformTimeTools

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

    private fun loadModulesInternal(modules: List<Module>) {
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
    fun modules(modules: Module): KoinApplication = loadModules(listOf(modules))

    /**
     * Load Koin modules
     * @param modules - list of modules
     */
    fun loadModules(modules: List<Module>): KoinApplication {
        val logger = koin.logger
        // Timing and counting definitions only happen when INFO is enabled; otherwise modules load
        // without that extra work.
        if (logger.isAt(Level.INFO)) {
            val start = KoinPlatformTimeTools.getTimeInNanoSeconds()
            loadModulesInternal(modules)
            // A difference of 2,500,000 logs 2.5 ms.
            val loadDuration = (KoinPlatformTimeTools.getTimeInNanoSeconds() - start) / 1E06
            val allDefinitions = koin.instanceRegistry.size()
            logger.display(Level.INFO, "Koin started with $allDefinitions definitions in $loadDuration ms")
        } else {
            loadModulesInternal(modules)
        }
        return this
    }
}
