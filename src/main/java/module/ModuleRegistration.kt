/*
 * Registers an existing binding under another type by adding the class to the module's scopes and
 * mapping that class's key to the module.
 */
package module

import dd.ModuleDefinitionBinding
import dd.keyFor
import kotlin.reflect.KClass

fun <S : Any> ModuleDefinitionBinding<out S>.registerType(clazz: KClass<S>): ModuleDefinitionBinding<out S> {
    module.factoryMappings.apply {
        scopes += clazz
        registry.putFactoryMapping(keyFor(clazz, keyPrefix, keySuffix), module)
    }
    return this
}
