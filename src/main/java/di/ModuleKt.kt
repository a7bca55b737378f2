/*
 * Flattens a module tree into an insertion-ordered set; each module appears once, at the position
 * where it is first reached.
 */
package di

import org.koin.core.error.DefinitionOverrideException
import app.sounds.di.InstanceFactory

fun flatten(modules: List<Module>): Set<Module> {
    val set = linkedSetOf<Module>()
    collectModules(modules, set)
    return set
}

private fun collectModules(list: List<Module>, set: MutableSet<Module>) {
    list.forEach {
        set.add(it)
        // Submodules are visited before the next sibling, giving depth-first order.
        collectModules(it.subModules, set)
    }
}

@PublishedApi
internal fun throwAlreadyExists(factory: InstanceFactory<*>, mapping: String): Nothing {
    throw DefinitionOverrideException("Already existing definition for ${factory.beanDefinition} at $mapping")
}
