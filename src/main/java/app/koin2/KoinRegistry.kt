package app.koin2

import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.core.Koin
import org.koin.core.KoinApplication

/**
 * A "registry" for enabling [Koin] to be used as a Service Locator pattern.
 * The [KoinRegistry] keeps a copy of the [Koin] and [KoinApplication] instances provided
 * when [startKoin] was called.
 */
object KoinRegistry : KoinProvider {
    private var koin: Koin? = null

    private var koinApplication: KoinApplication? = null

    private fun register(koinApplication: KoinApplication) {
        // A second start fails here, inside the lock, before anything is replaced.
        if (koin != null) {
            throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        }

        this.koinApplication = koinApplication
        this.koin = koinApplication.koin
    }

    /**
     * Start Koin with an application declaration. This method synchronizes on the
     * [KoinRegistry] instance, registers a new [KoinApplication], applies the declaration
     * to it and creates its eager instances.
     *
     * @return KoinApplication
     * @see KoinApplication
     */
    fun startKoin(
        appDeclaration: KoinApplication.() -> Unit,
    ): KoinApplication {
        // Registers before the declaration runs, so a duplicate start throws before modules load;
        // eager instances are created last.
        return synchronized(this) {
            KoinApplication.init()
                .also { register(it) }
                .apply(appDeclaration)
                .apply { createEagerInstances() }
        }
    }

    override fun get(): Koin {
        // Throws IllegalStateException until startKoin has registered an application.
        return koin ?: error("KoinApplication has not been started")
    }
}
