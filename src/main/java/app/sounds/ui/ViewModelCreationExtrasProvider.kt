/*
 * Gives view model creation extras from the producer when one is set; otherwise it falls back to
 * the activity's defaultViewModelCreationExtras.
 */
package app.sounds.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProvider(
    private val producer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras = producer?.invoke()
        ?: activity.defaultViewModelCreationExtras

}
