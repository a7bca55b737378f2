/*
 * Delegates to the given producer on every call, returning whatever owner it yields without
 * caching it.
 */
package app.sounds.ui

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val producer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = producer()

}
