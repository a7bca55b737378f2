package app.sounds.ui

import androidx.lifecycle.ViewModelStoreOwner

class PlayerOwnerProvider(
	private val ownerProvider: () -> Any,
) : () -> ViewModelStoreOwner {
	override fun invoke(): ViewModelStoreOwner {
		// Unchecked cast: throws ClassCastException if the supplied object is not a
		// ViewModelStoreOwner.
		return ownerProvider.invoke() as ViewModelStoreOwner
	}
}
