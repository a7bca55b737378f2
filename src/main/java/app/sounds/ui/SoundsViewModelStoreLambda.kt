/*
 * Reads the store from the lazily resolved owner, resolving that owner on the first call.
 */
package app.sounds.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class SoundsViewModelStoreLambda(
	private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
	override fun invoke(): ViewModelStore {
		return ownerLazy.value.viewModelStore
	}
}
