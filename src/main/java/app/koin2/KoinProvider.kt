package app.koin2

import org.koin.core.Koin

/**
 * Provider for obtaining access to an instance of [Koin].
 */
interface KoinProvider {
    /**
     * Returns the Koin container used to resolve dependencies.
     */
    fun get(): Koin
}
