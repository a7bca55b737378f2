/*
 * Casts the producer's result to ViewModelStoreOwner; any other type throws ClassCastException.
 */
package app.sounds.ui

import androidx.lifecycle.ViewModelStoreOwner

class BottomSheetOwnerProvider(private val provider: () -> Any) : () -> ViewModelStoreOwner by { provider.invoke() as ViewModelStoreOwner }
