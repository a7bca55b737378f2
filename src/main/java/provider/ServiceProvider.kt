/*
 * Supplies a PlayableCellBinder; each read of binder constructs a new PlayableCellBinderImpl.
 */
package provider

import app.home.modules.PlayableCellBinder
import app.home.modules.PlayableCellBinderImpl
import app.home.modules.PlayableCellBinderProvider

class ServiceProvider : PlayableCellBinderProvider {

    override val binder: PlayableCellBinder get() = PlayableCellBinderImpl()
}
