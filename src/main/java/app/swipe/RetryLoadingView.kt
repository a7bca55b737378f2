/*
 * Inflates a retry/loading layout into a parent container and gives three of its child views to
 * ViewStateController as the no-content, retry and loading views. It then initializes the
 * controller.
 */
package app.swipe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.ui.state.ViewStateController

internal class RetryLoadingView(
    retryParentView: ViewGroup,
    contentView: View,
    layoutInflater: LayoutInflater,
    @LayoutRes
    retryLayoutRes: Int
) : ViewStateController(contentView) {

    /**
     * With attachToRoot true, inflate returns the parent itself, so the lookups below search the
     * whole parent and not just the new layout.
     */
    private val retryLayout = layoutInflater.inflate(retryLayoutRes, retryParentView, true)
    private val retryButton = retryLayout.findViewById<View>(R.id.co_retry_view)
    private val retryMessage = retryLayout.findViewById<View>(R.id.co_message_view)
    private val retryProgress = retryLayout.findViewById<View>(R.id.co_progress)

    override val noContentView: View
        get() = retryProgress

    override val retryView: View
        get() = retryButton

    override val loadingView: View
        get() = retryMessage

    /**
     * Runs after the property initializers, so the overridden view getters already return the
     * looked-up views when initialize() runs.
     */
    init {
        initialize()
    }
}
