/*
 * Groups dependency definitions for one module. Instance factories are stored by a key built from
 * type, qualifier and scope qualifier, and registering another factory under the same key replaces
 * the earlier one. Single factories go into a set, and submodules are kept in a list for later
 * flattening. Equality and hashing use only the generated module id, so two modules with identical
 * contents are still unequal.
 */
package di

import org.koin.core.definition.indexKey
import app.sounds.di.InstanceFactory
import app.sounds.di.SingleInstanceFactory
import org.koin.mp.KoinPlatformTools
import app.values.ValueSource

class Module constructor(val isCreatedAtStart: Boolean = false) {

    @PublishedApi
    internal val moduleId = KoinPlatformTools.generateId()

    var singleFactories = HashSet<SingleInstanceFactory<*>>()

    @PublishedApi
    internal val factoryMappings = HashMap<String, InstanceFactory<*>>()

    val scopes = HashSet<ValueSource>()

    val subModules = mutableListOf<Module>()

    @PublishedApi
    internal fun putFactoryMapping(mapping: String, factory: InstanceFactory<*>) {
        factoryMappings[mapping] = factory
    }

    fun registerInstanceFactory(
        instanceFactory: InstanceFactory<*>
    ) {
        // Key built from the definition's type, qualifier and scope
        val secondaryMappingKey = indexKey(
            instanceFactory.beanDefinition.primaryType,
            instanceFactory.beanDefinition.qualifier,
            instanceFactory.beanDefinition.scopeQualifier,
        )
        putFactoryMapping(secondaryMappingKey, instanceFactory)
    }

    fun registerSingleFactory(
        instanceFactory: SingleInstanceFactory<*>
    ) {
        singleFactories.add(instanceFactory)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so a subclass instance never equals a plain Module.
        if (this::class.java != other?.javaClass) return false
        other as Module
        if (this.moduleId != other.moduleId) return false
        return true
    }

    override fun hashCode(): Int {
        return moduleId.hashCode()
    }

}
