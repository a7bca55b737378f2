/*
 * Base for factories that run a Koin bean definition against a scope and parameters. Subclasses
 * decide caching in create and delegate building to createInstance. createInstance logs each
 * attempt, and on any exception it logs the stack trace and rethrows it wrapped in
 * WrappedException.
 */
package app.sounds.di

import app.errors.WrappedException
import app.common2.Logger2
import org.koin.core.definition.BeanDefinition
import org.koin.core.parameter.emptyParametersHolder
import org.koin.mp.KoinPlatformTools

abstract class InstanceFactory<T>(val beanDefinition: BeanDefinition<T>) {

    abstract fun create(context: InstanceContext): T

    open fun createInstance(context: InstanceContext): T {
        context.logger.log(Logger2.LogLevel.INFO) { "| (+) '$beanDefinition'" }
        return try {
            val params = context.parameters ?: emptyParametersHolder()
            beanDefinition.definition.invoke(context.scope, params)
        } catch (e: Exception) {
            val stack = KoinPlatformTools.getStackTrace(e)
            context.logger.error("* Instance creation error : could not create instance for '$beanDefinition': $stack")
            throw WrappedException("Could not create instance for '$beanDefinition'", e)
        }
    }

    /**
     * Equality and hashCode use only beanDefinition, so two factories for the same definition are
     * treated as the same key in maps and sets.
     */
    override fun equals(other: Any?): Boolean {
        return beanDefinition == (other as? InstanceFactory<*>)?.beanDefinition
    }

    override fun hashCode(): Int {
        return beanDefinition.hashCode()
    }

    companion object {
    }
}
