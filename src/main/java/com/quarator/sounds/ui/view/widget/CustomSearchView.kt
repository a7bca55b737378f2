/*
 * Extends the appcompat SearchView so the magnifier icon slot can be swapped for a progress
 * spinner. The constructor looks up both views once, and the two public methods toggle them so
 * exactly one is visible at a time.
 */
package com.quarator.sounds.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import com.quarator.sounds.R

class CustomSearchView : SearchView {

    private lateinit var spinner: ProgressBar
    private lateinit var searchIcon: View

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defValue: Int) : super(context, attrs, defValue) {
        spinner = findViewById(R.id.search_spinner)
        searchIcon = findViewById(R.id.search_mag_icon)
    }

    fun showSearchIcon() {
        // INVISIBLE rather than GONE keeps the hidden view's space, so the other view can take the
        // same slot without the layout shifting.
        spinner.visibility = View.INVISIBLE
        searchIcon.visibility = View.VISIBLE
    }

    fun showSpinner() {
        searchIcon.visibility = View.INVISIBLE
        spinner.visibility = View.VISIBLE
    }

}
