/*
 * Hands out the given activity's ViewModelStore, so view models made through it live in the
 * activity's store rather than a fragment's.
 */
package app.sounds.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore

}
