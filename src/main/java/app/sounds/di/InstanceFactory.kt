package app.sounds.di

import app.errors.WrappedException
import definition.BeanDefinition
import params.ParameterHolderFactory
import platform.IdGenerator

abstract class InstanceFactory<T>(val beanDefinition: BeanDefinition<T>) {

    abstract fun create(context: InstanceContext): T

    /**
     * A caught Exception is logged and rethrown as WrappedException with the cause kept. Errors
     * pass through unlogged.
     */
    open fun createInstance(context: InstanceContext): T {
        context.logger.info("| (+) '$beanDefinition'")
        return try {
            val params = context.parameters ?: ParameterHolderFactory.create()
            beanDefinition.definition.invoke(context.scope, params)
        } catch (e: Exception) {
            val stack = IdGenerator.describe(e)
            context.logger.error("* Instance creation error : could not create instance for '$beanDefinition': $stack")
            throw WrappedException("Could not create instance for '$beanDefinition'", e)
        }
    }

    /**
     * Equality uses only beanDefinition, so factories of different kinds with the same definition
     * are equal.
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
