package ui.livedata

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Provides a way for consuming LiveData in Jetpack Compose.
 * Allows Compose to receive a State, meaning UI state is
 * handled/delivered to the UI for composition.
 *
 * @param <T> The data type that the LiveData is wrapping
 * @return A State object containing the LiveData's data
 */
@Composable
fun <T : Any> observeAsState(liveData: LiveData<T>): State<T?>
{
    // If the LiveData was never set, the default is its current value, which is null.
    return observeAsStateWithDefault(liveData, liveData.value)
}

/**
 * Provides a flavour method for an initial value to be provided
 * if the LiveData does not have a value on startup.
 *
 * @param initialValue The initial value to display
 * @return [State]
 * @param <R> The type to return as an initial value
 * @param <T> The type of the Live data being observed
 */
@Composable
fun <R, T : R> observeAsStateWithDefault(
    liveData: LiveData<T>,
    initialValue: R
): State<R>
{
    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    // remember runs this only on first composition, so the initial value is read once and is not
    // reset when liveData changes.
    val state = remember {
        mutableStateOf(
            if (liveData.isInitialized)
            {
                // A LiveData that was set, even to null, wins over initialValue.
                liveData.value as R
            }
            else
            {
                initialValue
            }
        )
    }
    // Keyed on both, so changing either removes the old observer before a new one is added.
    DisposableEffect(liveData, lifecycleOwner)
    {
        val observer: Observer<T> = Observer { t: T -> state.value = t }
        // The observer receives values only while the owner is at least STARTED.
        liveData.observe(lifecycleOwner, observer)
        object : DisposableEffectResult
        {
            override fun dispose()
            {
                // Without this, the LiveData would keep the observer after the composable leaves
                // composition.
                liveData.removeObserver(observer)
            }
        }
    }
    return state
}
