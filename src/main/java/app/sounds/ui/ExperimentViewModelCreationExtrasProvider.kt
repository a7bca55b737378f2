/*
 * Produces CreationExtras for a view model request. An explicit producer wins; otherwise it
 * resolves the shared owner lazy and takes its default extras, or CreationExtras.Empty if the
 * owner offers no default factory.
 */
package app.sounds.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ExperimentViewModelCreationExtrasProvider(
    private val producer: (() -> CreationExtras)?,
    private val owner: Lazy<@JvmSuppressWildcards ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras = producer?.invoke()
        ?: owner.value.run {
            if (this is HasDefaultViewModelProviderFactory) {
                defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }

}
