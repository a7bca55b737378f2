package app.koin

import android.app.Application
import android.content.Context
import koin.core.b_2
import dd.d_2
import dd.e_2

public fun b_2.declareAndroidContext(androidContext: Context): b_2 {
    // The message is only logged when the INFO level is enabled.
    if (b().c().e(hd.b_2.INFO)) {
        b().c().d("[init] declare Android Context")
    }
    // An Application is bound as both Application and Context. Any other context is bound only as
    // Context, so resolving Application fails.
    if (androidContext is Application) {
        bd.a_2.f(b(), listOf(nd.b_2.b(false, { module: id.a_2 ->
            val definition = dd.a_2(
                ld.c_2.e.a(),
                Application::class,
                null,
                { _: md.a_2, _: jd.a_2 -> androidContext },
                d_2.Singleton,
                emptyList()
            )
            val factory = gd.d_2(definition)
            module.f(factory)
            if (module.e()) {
                module.g(factory)
            }
            // The application instance is also registered as Context
            nd.a_2.a(e_2(module, factory), Context::class)
        }, 1, null)), false, false, 6, null)
    } else {
        bd.a_2.f(b(), listOf(nd.b_2.b(false, { module: id.a_2 ->
            val definition = dd.a_2(
                ld.c_2.e.a(),
                Context::class,
                null,
                { _: md.a_2, _: jd.a_2 -> androidContext },
                d_2.Singleton,
                emptyList()
            )
            val factory = gd.d_2(definition)
            module.f(factory)
            if (module.e()) {
                module.g(factory)
            }
            e_2(module, factory)
        }, 1, null)), false, false, 6, null)
    }
    // Returns the receiver so setup calls can be chained.
    return this
}
