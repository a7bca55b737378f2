/*
 * Returns the ViewModelStore of the lazily supplied owner, resolving the Lazy only when a store is
 * first asked for.
 */
package app.sounds.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ExperimentViewModelStoreProvider(
    private val owner: Lazy<@JvmSuppressWildcards ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = owner.value.viewModelStore

}
