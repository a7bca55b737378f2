/*
 * Returns the same fragment on every call, as the source of a view model owner.
 */
package app.sounds.ui

import androidx.fragment.app.Fragment

class ChannelFragmentOwnerLambda(
	private val fragment: Fragment,
) : () -> Fragment {
	override fun invoke(): Fragment {
		return fragment
	}
}
