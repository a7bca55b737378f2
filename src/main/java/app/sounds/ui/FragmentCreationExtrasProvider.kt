/*
 * Gives creation extras for fragment-scoped ViewModels: a supplied producer wins, else the owner's
 * default extras, or CreationExtras.Empty when it lacks a default factory.
 */
package app.sounds.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

class FragmentCreationExtrasProvider(
    private val extras: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras by {
    extras?.invoke() ?: owner.value.let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelCreationExtras else CreationExtras.Empty }
}
