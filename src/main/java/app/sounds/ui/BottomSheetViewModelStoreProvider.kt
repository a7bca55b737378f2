/*
 * Gives the store of the lazily resolved owner; the first call resolves that owner.
 */
package app.sounds.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class BottomSheetViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore by {
    owner.value.viewModelStore
}
