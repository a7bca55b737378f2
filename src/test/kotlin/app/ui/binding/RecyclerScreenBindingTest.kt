/*
 * Inflates the list screen's layout through its binding and checks that the binding's list and
 * toolbar are the very views with those ids in the inflated tree.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import com.quarator.sounds.R
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecyclerScreenBindingTest {
    @Test
    fun inflatesTheFlagsScreenLayoutWithItsListAndToolbar() {
        // The app theme is applied so the layout's theme attributes resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = RecyclerScreenBinding.inflate(LayoutInflater.from(context), null, false)

        assertSame(binding.list, binding.root.findViewById(R.id.list))
        assertSame(binding.toolbar, binding.root.findViewById(R.id.toolbar))
    }
}
