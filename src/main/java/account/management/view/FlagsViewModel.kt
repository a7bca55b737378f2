/*
 * Holds two mutable visibility flags, both false until a caller sets them.
 */
package account.management.view

import androidx.lifecycle.ViewModel

class FlagsViewModel : ViewModel() {
    var adminVisible = false
    var fallbackVisible = false
}
