/*
 * Keeps the playback notification in step with metadata and playback state, reusing one
 * NotificationCompat.Builder across rebuilds. updateMetadata and updatePlaybackState ignore
 * repeated values and otherwise post. Metadata with artwork loads the image first and posts from
 * the loader callback. buildNotification rebuilds the style, actions and texts from the current
 * content and state, and nothing is posted while content has neither a title nor a subtitle.
 */
package com.quarator.sounds.playback.platform

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.quarator.sounds.R
import app.common2.ArtworkUrls
import app.device.DeviceInfo
import app.mediaservice.NotificationActionBuilder
import app.mediaservice.NotificationActionsBuilder
import app.image3.FetchedImage
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.PlaybackState
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.ui.activity.MainActivity
import com.quarator.sounds.util.Success
import java.net.URL

internal class SoundsPlaybackNotification(
    private val context: Context,
    private val notificationManager: NotificationManager,
    private val notificationBuilder: NotificationCompat.Builder,
    private val mediaSessionToken: MediaSessionCompat.Token?,
    initialPlaybackState: PlaybackState,
    private val imageLoader: ImageService?,
    private val deviceInfo: DeviceInfo?,
    private val playbackService: PlaybackService?
) {
    /**
     * Snapshot of what the notification shows; equality over all five fields lets updateMetadata
     * skip unchanged metadata.
     */
    private class NotificationContent(
        private val title: String? = null,
        private val subtitle: String? = null,
        private val isLive: Boolean = false,
        private val imageUri: String? = null,
        private val subText: String? = null
    ) {
        fun getImageUri(): String? = imageUri

        fun getSubText(): String? = subText

        fun getSubtitle(): String? = subtitle

        fun getTitle(): String? = title

        /**
         * Ignores image and subtext, so metadata carrying only an art URI still counts as empty
         * and is never posted.
         */
        fun isEmpty(): Boolean = title == null && subtitle == null

        fun isLive(): Boolean = isLive

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NotificationContent) return false

            if (title != other.title) return false
            if (subtitle != other.subtitle) return false
            if (isLive != other.isLive) return false
            if (imageUri != other.imageUri) return false
            if (subText != other.subText) return false

            return true
        }

        /**
         * Matches equals field for field; with every field null and isLive false, each step gives
         * 31*0+0, so the result is 0.
         */
        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (subtitle?.hashCode() ?: 0)
            result = 31 * result + (if (isLive) 1 else 0)
            result = 31 * result + (imageUri?.hashCode() ?: 0)
            result = 31 * result + (subText?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "NotificationContent(title=$title, subtitle=$subtitle, isLive=$isLive, imageUri=$imageUri, subText=$subText)"
        }
    }

    private var playbackState = initialPlaybackState
    private var shown = false
    private var content = NotificationContent()
    private val imageSize = context.resources.getDimensionPixelSize(R.dimen.notification_image_size)

    @SuppressLint("RestrictedApi")
    private fun applyMediaActions(style: MediaStyle) {
        // The builder is reused between builds, so the old actions must be dropped before the
        // current set is added.
        notificationBuilder.mActions.clear()

        // BUFFERING counts as playing, like PLAYING; every other state does not.
        val isPlaying = when (playbackState) {
            PlaybackState.PLAYING, PlaybackState.BUFFERING -> true
            else -> false
        }
        val initialised = playbackService?.isPrepared() ?: false

        val actionsBuilder = NotificationActionsBuilder(
            NotificationActionBuilder(context, notificationBuilder),
            content.isLive(),
            isPlaying,
            initialised)
        actionsBuilder.applyToMediaStyle(style)
        actionsBuilder.addActions()
        // Replaces the compact-view default of index 0 that buildNotification sets.
        style.setShowActionsInCompactView(*actionsBuilder.getCompactActionIndices())
    }

    private fun postNotification() {
        if (!content.isEmpty()) {
            notificationManager.notify(SoundsNotificationType.Playback.id, buildNotification())
        }
    }

    private fun loadImage(metadata: PlayableMetadata, imageService: ImageService, url: URL) {
        imageService.loadPlayableImage(imageSize, imageSize, metadata.id.vpid, url) { result ->
            if (result is Success<*>) {
                val image = result as Success<FetchedImage>
                notificationBuilder.setLargeIcon(image.value.bitmap)
            }
            // Runs whether or not the load succeeded; on failure the reused builder keeps whatever
            // large icon it already had.
            postNotification()
        }
    }

    fun buildNotification(): Notification {
        val style = MediaStyle()
        style.setMediaSession(mediaSessionToken)
        style.setShowActionsInCompactView(0)
        notificationBuilder.setDeleteIntent(NotificationDismissedBroadcastReceiver.createDismissIntent(context))
        // The style is attached to the builder only when deviceInfo is present and its device
        // check returns true.
        if (deviceInfo != null && deviceInfo.isHuaweiDevice()) {
            notificationBuilder.setStyle(style)
        }
        applyMediaActions(style)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_sounds_s_logo)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(MainActivity.createPendingIntent(context, PlaybackNotificationActions.MAIN_ACTION.requestCode))

        content.getTitle()?.let {
            notificationBuilder.setContentTitle(it)
        }
        // Writes an empty string rather than skipping, so a subtitle left on the reused builder by
        // earlier content is cleared.
        if (content.getSubtitle().isNullOrEmpty()) {
            notificationBuilder.setContentText("")
        } else {
            notificationBuilder.setContentText(content.getSubtitle())
        }
        notificationBuilder.setShowWhen(false)
        // The station name shows as subtext only for live content; null clears it otherwise.
        notificationBuilder.setSubText(
            if (content.isLive())
                content.getSubText()
            else
                null
        )
        // Marks the notification as showing once it is built, even if the caller never posts it;
        // cancelNotification resets this.
        shown = true
        return notificationBuilder.build()
    }

    fun cancelNotification() {
        notificationManager.cancel(SoundsNotificationType.Playback.id)
        shown = false
    }

    fun clearNotification() {
        // Because content is reset, the next updateMetadata call is no longer treated as a repeat,
        // even with the same metadata.
        content = NotificationContent()
        cancelNotification()
    }

    fun isShowing(): Boolean = shown

    @SuppressLint("WrongConstant") // "IS_LIVE" and "STATION" are app-defined metadata keys
    fun updateMetadata(metadata: PlayableMetadata, metadataPlatform: MediaMetadataCompat) {
        with(metadataPlatform) {
            val newContent = NotificationContent(
                getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE),
                getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE),
                getString("IS_LIVE")?.toBoolean() ?: false,
                getString(MediaMetadataCompat.METADATA_KEY_ART_URI),
                getString("STATION"))

            // For example, a second call with the same title, subtitle, live flag, art URI and
            // station returns here without reloading artwork or posting.
            if (newContent == content) return
            content = newContent

            val imageUri = newContent.getImageUri()
            // With both an art URI and a loader, posting waits for the image callback; otherwise
            // the notification is posted straight away.
            if (imageUri != null && imageLoader != null) {
                ArtworkUrls.toUrl(imageUri)?.let {
                    loadImage(metadata, imageLoader, it)
                }
            } else {
                postNotification()
            }
        }
    }

    fun updatePlaybackState(newState: PlaybackState) {
        // Repeated states are ignored; a changed state is posted, which rebuilds the actions with
        // the new playing flag.
        if (newState == playbackState) {
            return
        }
        playbackState = newState
        postNotification()
    }
}
