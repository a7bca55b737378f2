/*
 * Produces creation extras for an activity-scoped view model: the given producer's result if it
 * returns one, otherwise the activity's default extras.
 */
package app.sounds.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasLambda(
	private val extrasProducer: (() -> CreationExtras)?,
	private val activity: ComponentActivity,
) : () -> CreationExtras {
	override fun invoke(): CreationExtras {
		extrasProducer?.invoke()?.let {
			return it
		}
		return activity.defaultViewModelCreationExtras
	}
}
