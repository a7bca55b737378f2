package com.quarator.sounds.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Simple lambda class for providing fragment store when required
 */
internal class ActivityStoreOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    /**
     * Calls ownerProducer on each invoke, so the store is resolved then, not at construction.
     */
    override fun invoke() = ownerProducer().viewModelStore
}
