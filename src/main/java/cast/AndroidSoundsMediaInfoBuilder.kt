/*
 * Assembles a Cast MediaInfo from raw playback fields. It builds generic metadata holding the
 * title and an optional image, then wraps that with the stream type, content type, custom data and
 * duration. Callers pass the duration already in milliseconds.
 */
package cast

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import java.net.URL
import org.json.JSONObject

class AndroidSoundsMediaInfoBuilder {
    fun build(
        vpidString: String,
        durationMillis: Long,
        title: String,
        isLiveStream: Boolean,
        contentType: String,
        customData: JSONObject,
        imageUrl: URL?
    ): MediaInfo {
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC).apply {
            putString(MediaMetadata.KEY_TITLE, title)
            if (imageUrl != null) {
                // The URL reaches the Android Uri through its string form; a null URL adds no
                // image.
                val webImage = WebImage(Uri.parse(imageUrl.toString()))
                addImage(webImage)
            }
        }

        // The vpid string is the content ID; live streams are marked STREAM_TYPE_LIVE, all others
        // buffered.
        return MediaInfo.Builder(vpidString)
            .setCustomData(customData)
            .setStreamType(if (isLiveStream) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(contentType)
            .setMetadata(mediaMetadata)
            .setStreamDuration(durationMillis)
            .build()
    }
}
