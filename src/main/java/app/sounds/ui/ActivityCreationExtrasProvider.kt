/*
 * Builds creation extras for an activity-scoped ViewModel: a supplied extras producer wins,
 * otherwise the activity's default extras are used.
 */
package app.sounds.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extras: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras by {
    extras?.invoke() ?: activity.defaultViewModelCreationExtras
}
