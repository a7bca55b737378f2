/*
 * A delegatable node with size and coordinate hooks that default to no-ops.
 */
package compose.ui.node

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.DelegatableNode

interface AuthCallback : DelegatableNode {

    fun onSizeChanged(size: Long) { }

    fun onCoordinatesChanged(coordinates: LayoutCoordinates) { }
}
