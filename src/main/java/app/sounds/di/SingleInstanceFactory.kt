/*
 * Keeps the one built value in instance. After that, create and createInstance return the stored
 * value without running the bean definition again.
 */
package app.sounds.di

import org.koin.core.definition.BeanDefinition
import org.koin.mp.KoinPlatformTools

class SingleInstanceFactory<T>(beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(beanDefinition) {
    private var instance: T? = null

    private fun getValue(): T {
        // Throws when nothing is stored, including when the definition itself returned null.
        return instance ?: throw IllegalStateException("Single instance created couldn't return value")
    }

    /**
     * Inside create this branch always builds, because create checks the field first under the
     * lock.
     */
    override fun createInstance(context: InstanceContext): T {
        return if (instance == null) {
            super.createInstance(context)
        } else {
            getValue()
        }
    }

    // Creates the instance at most once, under a lock held on this factory.
    override fun create(context: InstanceContext): T {
        KoinPlatformTools.synchronized(this) {
            if (!hasInstance(context)) {
                instance = createInstance(context)
            }
        }
        return getValue()
    }

    /**
     * The context argument is ignored; only the cached field is checked.
     */
    fun hasInstance(context: InstanceContext?): Boolean = instance != null
}
