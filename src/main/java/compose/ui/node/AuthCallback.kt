package compose.ui.node

import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Both callbacks default to no-ops, so implementers override only what they need.
 */
interface AuthCallback : AccountManagementViewModel {

    fun onSizeChanged(size: Long) { }

    fun onCoordinatesChanged(coordinates: LayoutCoordinates) { }
}
