/*
 * Supplies the activity's ViewModelStore, so ViewModels it holds live as long as that activity.
 */
package app.sounds.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore by { activity.viewModelStore }
