package app.modules

import android.content.Intent
import android.net.Uri
import android.view.View
import app.ui.binding.ConstraintImageBinding
import banner.HomeBannerView

/**
 * Shows the listen page's banner in the page's static views: the message as the title and the
 * link button as the subtitle, which opens its url when tapped.
 */
class ModulesPresenter(private val binding: ConstraintImageBinding) : HomeBannerView {

    override fun showMessage(message: String) {
        binding.title.text = message
        binding.contentLayout.visibility = View.VISIBLE
        binding.title.visibility = View.VISIBLE
    }

    override fun showLinkButton(title: String, url: String) {
        binding.subtitle.text = title
        binding.subtitle.setOnClickListener { view ->
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        binding.subtitle.visibility = View.VISIBLE
    }

    override fun hideButton() {
        binding.subtitle.setOnClickListener(null)
        binding.subtitle.visibility = View.GONE
    }

    override fun hideBanner() {
        binding.contentLayout.visibility = View.GONE
        binding.title.visibility = View.GONE
    }
}
