/*
 * Koin owns the scope, instance, property and extension registries, each built with a reference
 * back to this container. loadModules flattens the given modules into a set and registers their
 * definitions, passing allowOverride through. It then loads scopes from the same set and
 * optionally creates eager instances.
 */
package koin.core

import org.koin.core.extension.ExtensionManager
import org.koin.core.logger.EmptyLogger
import org.koin.core.logger.Logger
import org.koin.core.module.Module
import org.koin.core.module.flatten
import org.koin.core.registry.InstanceRegistry
import org.koin.core.registry.PropertyRegistry
import org.koin.core.registry.ScopeRegistry
import org.koin.mp.KoinPlatformTimeTools

class Koin {
    val scopeRegistry = ScopeRegistry(this)

    val instanceRegistry = InstanceRegistry(this)

    private val propertyRegistry = PropertyRegistry(this)

    private val scopeDefinitionRegistry = ExtensionManager(this)

    val logger: Logger = EmptyLogger()

    fun createEagerInstances() {
        logger.debug("Create eager instances ...")
        val start = KoinPlatformTimeTools.getTimeInNanoSeconds()
        instanceRegistry.createAllEagerInstances()
        // Dividing nanoseconds by 1E06 gives milliseconds as a Double, so 2,500,000 ns becomes 2.5
        // ms.
        val duration = (KoinPlatformTimeTools.getTimeInNanoSeconds() - start) / 1E06
        logger.debug("Koin created eager instances in $duration ms")
    }

    fun loadModules(
        modules: List<Module>,
        allowOverride: Boolean = true,
        createEagerInstances: Boolean = false
    ) {
        val flattenedModules: Set<Module> = modules.flatten()
        instanceRegistry.loadModules(flattenedModules, allowOverride)
        scopeRegistry.loadScopes(flattenedModules)
        if (createEagerInstances) createEagerInstances()
    }
}
