/*
 * Shows either a progress bar with a percentage or completion label, or a text line with duration
 * and release date. updateProgress switches to the duration layout whenever no percentage is
 * given. setDurationInfo fills that layout. Both labels take the text color from the
 * durationProgressBar style, or offBlack if none is set.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist.celllayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quarator.sounds.R

class DurationProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val progressBar: ProgressBar

    private val progressLabel: TextView

    private val durationLabel: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_duration_progress_bar, this, true)
        progressBar = findViewById(R.id.v_progressBar)
        progressLabel = findViewById(R.id.v_progressLabel)
        durationLabel = findViewById(R.id.v_durationLabel)

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.durationProgressBar, 0, 0)
        // Reads index 0 of the durationProgressBar styleable. The typed array is recycled once
        // both labels are colored.
        val attrTextColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.offBlack))

        progressLabel.setTextColor(attrTextColor)
        durationLabel.setTextColor(attrTextColor)

        typedArray.recycle()
    }

    private fun showDurationLabel() {
        visibility = VISIBLE
        progressLabel.visibility = GONE
        progressBar.visibility = GONE
        durationLabel.visibility = VISIBLE
    }

    private fun showProgress() {
        visibility = VISIBLE
        progressBar.visibility = VISIBLE
        durationLabel.visibility = GONE
    }

    fun hide() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        visibility = INVISIBLE
    }

    fun updateProgress(progressPercentage: Int?, progressLabel: String?, isComplete: Boolean) {
        // showProgress leaves progressLabel's visibility unchanged, so each branch below sets it.
        progressPercentage?.let { percentage ->
            showProgress()
            when (isComplete) {
                true -> {
                    // A complete item shows a full bar whatever percentage was passed.
                    progressBar.progress = 100
                    this.progressLabel.setText(R.string.cellView_progress_complete)
                    this.progressLabel.visibility = VISIBLE
                }

                false -> {
                    progressBar.progress = percentage
                    if (progressLabel != null) {
                        this.progressLabel.visibility = VISIBLE
                        this.progressLabel.text = progressLabel
                    } else this.progressLabel.visibility = INVISIBLE
                }
            }
        } ?: showDurationLabel()
    }

    fun setDurationInfo(duration: String?, releaseDate: String?) {
        showDurationLabel()
        // Null parts are dropped. ("12 min", null) gives "12 min", both values are joined with " |
        // ", and both null give an empty label. The content description uses the timeDelimiter
        // string as its separator instead.
        durationLabel.text = listOfNotNull(duration, releaseDate).joinToString(" | ")
        durationLabel.contentDescription =
            listOfNotNull(duration, releaseDate).joinToString(context.getString(R.string.timeDelimiter))
    }

    companion object
}
