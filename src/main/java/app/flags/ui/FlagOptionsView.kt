/*
 * Wraps the list screen binding to show one flag's title, optional subtitle, restart label and
 * description above its option list. Setters change only the text, so callers pair them with the
 * matching show or hide call.
 */
package app.flags.ui

import android.view.View
import app.ui.binding.ListScreenBinding

internal class FlagOptionsView(binding: ListScreenBinding) {
    /**
     * Binding fields map in reverse order: fourthText is the title and firstText the description.
     */
    private val title = binding.fourthText
    private val subtitle = binding.thirdText
    private val restartLabel = binding.secondText
    private val description = binding.firstText
    private val optionsList = binding.list

    fun hideDescription() {
        description.visibility = View.GONE
    }

    fun hideSubtitle() {
        subtitle.visibility = View.GONE
    }

    fun hideRestart() {
        restartLabel.visibility = View.GONE
    }

    fun setDescription(description: String) {
        this.description.text = description
    }

    fun setOptionsAdapter(adapter: FlagOptionsAdapter) {
        optionsList.adapter = adapter
    }

    fun setSubtitle(key: String) {
        subtitle.setText(key)
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    fun showDescription() {
        description.visibility = View.VISIBLE
    }

    fun showSubtitle() {
        subtitle.visibility = View.VISIBLE
    }

    fun showRestart() {
        restartLabel.visibility = View.VISIBLE
    }
}
