/*
 * Returns the fragment it was given, as the source of the bottom-sheet owner.
 */
package app.sounds.ui

import androidx.fragment.app.Fragment

class BottomSheetFragmentProvider(private val fragment: Fragment) : () -> Fragment by { fragment }
