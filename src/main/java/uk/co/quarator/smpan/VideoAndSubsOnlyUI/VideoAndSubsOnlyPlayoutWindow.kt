/*
 * Gives the playout UI a layout holding only a video surface and a subtitles holder, looked up by
 * id once the children are inflated. onFinishInflate must run before setSurfaceStateListener or
 * subtitlesHolder, because both read fields that stay null or uninitialised until then.
 */
package uk.co.quarator.smpan.VideoAndSubsOnlyUI

import annotations.InternalAnnotation
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.quarator.sounds.R
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindowView
import uk.co.quarator.smpan.ui.playoutwindow.VideoSurface
import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder

@InternalAnnotation
class VideoAndSubsOnlyPlayoutWindow : FrameLayout, PlayoutWindowView {
    private var videoSurface: VideoSurface? = null
    private var videoFrame: View ?= null
    private lateinit var subtitlesParent: SubtitlesHolder

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onFinishInflate() {
        super.onFinishInflate()
        videoFrame = findViewById(R.id.videoFrame)
        videoSurface = findViewById<VideoSurface>(R.id.video_surface)
        // The !! makes inflation fail at once if the layout has no video_subs view; the holder is
        // shown straight away rather than waiting for a caller.
        subtitlesParent = findViewById<SubtitlesHolder>(R.id.video_subs)!!
        subtitlesParent.show()
    }

    override fun setSurfaceStateListener(surfaceStateListener: PlayoutWindow.SurfaceStateListener) {
        // Throws if called before inflation or when the layout lacks a video_surface view.
        videoSurface!!.addSurfaceStateListener(surfaceStateListener)
    }

    override fun subtitlesHolder(): SubtitlesHolder {
        return subtitlesParent
    }
}
