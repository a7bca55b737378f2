/*
 * Builds a new instance on every create call, with no caching, through
 * InstanceFactory.createInstance.
 */
package app.sounds.di

import org.koin.core.definition.BeanDefinition

class FactoryInstanceFactory<T>(beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(beanDefinition) {
    override fun create(context: InstanceContext): T {
        return createInstance(context)
    }
}
