/*
 * Fills and toggles a panel that lists store links. The third text holds the title, the second the
 * message, the container one inflated row per link, and the first text an underlined extra button.
 * Clicks forward the link's url to linkListener, or call dismissListener. Both listeners are read
 * at click time, so they may be assigned after showStoreLinks.
 */
package app.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.binding.SingleTextBinding
import app.ui.binding.ThreeTextRowBinding

class StoreLinksController(val binding: ThreeTextRowBinding) {
    data class StoreLink(val title: String, val url: String)

    interface LinkListener {
        fun onLinkClick(url: String)
    }

    var linkListener: LinkListener? = null

    interface DismissListener {
        fun onDismiss()
    }

    var dismissListener: DismissListener? = null

    fun hide() {
        binding.root.visibility = View.GONE
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
    }

    fun showStoreLinks(
        title: String,
        message: String,
        storeLinks: List<StoreLink>,
        additionalEnabled: Boolean,
        additionalButtonTitle: String
    ) {
        val layoutInflater = LayoutInflater.from(binding.root.context)

        binding.thirdText.text = title
        binding.secondText.text = message

        // Clearing first makes repeated calls replace the earlier rows instead of appending to
        // them.
        binding.container.removeAllViews()
        storeLinks.forEachIndexed { index, storeLink ->
            val singleTextBinding = SingleTextBinding.inflate(layoutInflater)
            singleTextBinding.text.text = storeLink.title
            singleTextBinding.text.setOnClickListener {
                linkListener?.onLinkClick(storeLink.url)
            }
            binding.container.addView(singleTextBinding.root)

            if (index > 0) {
                // The cast is made after addView because the row is inflated without a parent, so
                // the container supplies the LinearLayout params. Rows after the first get a 24dp
                // top margin in pixels, for example 72 at density 3.0.
                val layoutParams = singleTextBinding.root.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = (24f * binding.root.context.resources.displayMetrics.density).toInt()
            }
        }

        // Text and the click listener are still set when the button is hidden, so enabling it
        // later needs no extra setup.
        binding.firstText.visibility = if (additionalEnabled) View.VISIBLE else View.GONE

        val mySpannableString = SpannableString(additionalButtonTitle)
        mySpannableString.setSpan(UnderlineSpan(), 0, additionalButtonTitle.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        binding.firstText.text = mySpannableString

        binding.firstText.setOnClickListener {
            dismissListener?.onDismiss()
        }
    }
}
