/*
 * Registers the given Android context as a Koin singleton and returns the same KoinApplication for
 * chaining; an Application is bound under both Application and Context, and any other context only
 * under Context.
 */
package app.koin

import android.app.Application
import android.content.Context
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.Level
import org.koin.dsl.bind
import org.koin.dsl.module

@OptIn(KoinInternalApi::class)
public fun KoinApplication.declareAndroidContext(androidContext: Context): KoinApplication {
    if (koin.logger.isAt(Level.INFO)) {
        koin.logger.info("[init] declare Android Context")
    }
    // The branch decides whether Application-typed lookups can be resolved; for a plain Context,
    // only Context resolves.
    if (androidContext is Application) {
        koin.loadModules(listOf(module {
            // The application instance is also registered as Context
            single<Application> { androidContext } bind Context::class
        }))
    } else {
        koin.loadModules(listOf(module {
            single<Context> { androidContext }
        }))
    }
    return this
}
