/*
 * Inflates a retry layout into the given parent, attaching it, and looks up the three state views
 * in it by id.
 */
package app.ui.state

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

class InflatedRetryViewState(retryParentView: ViewGroup, contentView: View, layoutInflater: LayoutInflater, @LayoutRes retryLayoutRes: Int) : ViewStateController(contentView) {

    private val container: ViewGroup = retryParentView
    /**
     * With attachToRoot true, inflate returns the parent itself, so the lookups below search the
     * whole parent.
     */
    private val inflatedView: View = layoutInflater.inflate(retryLayoutRes, retryParentView, true)

    override val retryView: View = inflatedView.findViewById<View>(R.id.retryButton)
    override val loadingView: View = inflatedView.findViewById<View>(R.id.loadingLayout)
    override val noContentView: View = inflatedView.findViewById<View>(R.id.statusText)

    init {
        initialize()
    }

    /**
     * Clears every child of the parent, including any it held before inflation.
     */
    override fun release() {
        container.removeAllViews()
    }
}
