package app.overlay

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate
import app.modules.ModuleScrollListener
import playable.labels.OverlayDecorationFactory

/**
 * Builds the accessibility delegate of a carousel with an overlay: when a card gains accessibility
 * focus, the overlay moves to that card, as it does when the carousel is scrolled by hand.
 */
class DefaultOverlayDecorationFactory : OverlayDecorationFactory {
    override fun createOverlayDecoration(recyclerView: RecyclerView, overlay: ModuleScrollListener?): RecyclerViewAccessibilityDelegate =
        object : RecyclerViewAccessibilityDelegate(recyclerView) {
            override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
                if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    val position = recyclerView.getChildAdapterPosition(child)
                    // A card not yet tied to an adapter position leaves the overlay where it is.
                    if (position != RecyclerView.NO_POSITION) {
                        overlay?.scrollToPosition(recyclerView, position)
                    }
                }
                return super.onRequestSendAccessibilityEvent(host, child, event)
            }
        }
}
