/*
 * Produces creation extras for a view model lazy, falling back from the supplied producer to the
 * owner's default extras.
 */
package app.sounds.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class SoundsCreationExtrasLambda(
	private val extrasProducer: (() -> CreationExtras)?,
	private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
	override fun invoke(): CreationExtras {
		extrasProducer?.invoke()?.let {
			return it
		}
        // The owner is resolved only when the producer yields nothing, and an owner without a
        // default factory gets CreationExtras.Empty.
        val owner = ownerLazy.value
        return if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
	}
}
