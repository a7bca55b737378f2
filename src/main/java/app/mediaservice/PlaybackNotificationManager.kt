/*
 * Keeps one playback notification in step with the current metadata and player state, reusing a
 * single NotificationCompat.Builder for every post. updateMetadata and setPlaybackState store the
 * new value and repost only when it differs from the stored one. Before Android 13, a metadata
 * change may first load artwork asynchronously and post from the load callback. Each post goes
 * through createNotification, which clears and rebuilds the actions from current state and
 * overwrites the text fields. Posts and cancels all use the Playback channel's numeric id, so this
 * manager shows at most one such notification.
 */
package app.mediaservice

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import app.common2.ArtworkUrls
import app.device.DeviceInfo
import app.image3.ImageLoader
import app.playback.model.PlayerState
import app.playback.model.ToggleState
import app.playback5.PlaybackController
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.ui.activity.MainActivity
import java.net.URL
import result.LegacyResult

class PlaybackNotificationManager(
    private val context: Context,
    private val notificationManager: NotificationManager,
    private val notificationBuilder: NotificationCompat.Builder,
    private val sessionToken: MediaSessionCompat.Token?,
    initialPlaybackState: PlayerState,
    private val imageService: ImageLoader,
    private val deviceInformationService: DeviceInfo,
    private val playbackService: PlaybackController?
) {
    /**
     * A data class, so updateMetadata can spot unchanged metadata with ==; the all-default
     * instance is the state after construction or reset.
     */
    private data class NotificationContent(
            val title : String? = null,
            val subtitle : String? = null,
            val isLive : Boolean = false,
            val imageUri : String? = null,
            val subText: String? = null)

    private var isShowing = false
    private var playbackState = initialPlaybackState
    private var content = NotificationContent()
    /**
     * Used as both width and height when requesting artwork.
     */
    private val imageSizePx = context.resources.getDimensionPixelSize(R.dimen.Notification_ImageSizeInPx)


    @SuppressLint("RestrictedApi")
    private fun applyMediaStyle(mediaStyle: MediaStyle) {
        // The builder is reused across posts, so the previous post's actions must go. Otherwise
        // they would pile up and the compact indices, which count from zero, would point at stale
        // buttons.
        notificationBuilder.mActions.clear()
        // Buffering counts as playing, so the main button offers pause or stop rather than play.
        val isPlaying = playbackState == PlayerState.PLAYING || playbackState == PlayerState.BUFFERING
        // A null playbackService leaves seek controls off.
        val seekControlsEnabled = playbackService?.playbackQuality == ToggleState.ENABLED

        val actions = NotificationActionsBuilder(
                NotificationActionBuilder(context, notificationBuilder),
                content.isLive,
                isPlaying,
                seekControlsEnabled)

        actions.applyToMediaStyle(mediaStyle)
        actions.addActions()
        mediaStyle.setShowActionsInCompactView(*actions.getCompactActionIndices())
    }

    private fun postNotification(){
        // Posting with the same id replaces the earlier notification instead of adding another.
        notificationManager.notify(NotificationChannelId.Playback.id, createNotification())
    }

    private fun loadArtwork(playableMetadata: PlayableMetadata, imageService: ImageLoader, imageUri: URL) {
        // The callback posts whether or not the load succeeds; only a success replaces the large
        // icon, so a failure keeps whatever icon the builder already held.
        imageService.loadForVpid(imageSizePx, imageSizePx, playableMetadata.id.vpid, imageUri) { loadResult ->
            if(loadResult is LegacyResult.LegacySuccess) {
                notificationBuilder.setLargeIcon(loadResult.payload.bitmap)
            }
            postNotification()
        }
    }

    @Suppress("RestrictedApi")
    fun createNotification() : Notification {
        val mediaStyle = MediaStyle()
            .setMediaSession(sessionToken)
            .setShowActionsInCompactView(0)

        notificationBuilder.setDeleteIntent(NotificationDismissReceiver.createPendingIntent(context))
        // The style is attached to the builder only when isHuaweiDevice() returns true;
        // applyMediaStyle still adds the actions either way.
        if(deviceInformationService.isHuaweiDevice()){
            notificationBuilder.setStyle(mediaStyle)
        }
        applyMediaStyle(mediaStyle)

        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationBuilder.setContentIntent(
            MainActivity.createPendingIntent(
                context,
                NotificationRequestCodes.MAIN_ACTION.requestCode
            )
        )

        // A null title leaves the previous title on the reused builder.
        content.title?.let { notificationBuilder.setContentTitle(it) }
        if(!content.subtitle.isNullOrEmpty()){
            notificationBuilder.setContentText(content.subtitle)
        }else{
            // Set blank explicitly, because the reused builder would otherwise keep the previous
            // item's subtitle.
            notificationBuilder.setContentText("")
        }
        notificationBuilder.setOngoing(false)
        // Station text appears only for live content; null clears it for anything else.
        notificationBuilder.setSubText(if(content.isLive) content.subText else null)
        // Set on every build, not only when this class posts the result itself.
        isShowing = true

        return notificationBuilder.build()
    }

    fun cancelNotification(){
        notificationManager.cancel(NotificationChannelId.Playback.id)
        isShowing = false
    }

    fun reset(){
        // Back to defaults, so the next updateMetadata posts even for the same metadata as before,
        // unless that metadata is itself all defaults.
        content = NotificationContent()
        cancelNotification()
    }

    fun isShowing() = isShowing

    @SuppressLint("WrongConstant")
    fun updateMetadata(
        playableMetadata: PlayableMetadata,
        metadataPlatform: MediaMetadataCompat) {
        // Only the string "true", in any letter case, marks the content as live; a missing key or
        // any other text means not live.
        val isLive = metadataPlatform.getString("IS_LIVE")?.toBoolean() ?: false

        val newContent = NotificationContent(
            title = metadataPlatform.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE),
            subtitle = metadataPlatform.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE),
            isLive = isLive,
            imageUri = metadataPlatform.getString(MediaMetadataCompat.METADATA_KEY_ART_URI),
            subText = metadataPlatform.getString("STATION")
        )

        // Unchanged metadata returns here, so there is no repost and no artwork reload.
        if(newContent == content) return

        content = newContent

        // From Android 13 on, this posts at once without loading artwork.
        if (deviceInformationService.isAndroid13OrLater()) {
            postNotification()
        } else {
            val imageUrl = ArtworkUrls.toUrl(content.imageUri)
            when (imageUrl) {
                // With no URL from ArtworkUrls.toUrl, this posts at once, keeping whatever large
                // icon the builder already has.
                null ->  postNotification()
                else -> loadArtwork(playableMetadata, imageService, imageUrl)
            }
        }
    }

    fun setPlaybackState(playbackState: PlayerState){
        // An unchanged state returns early and skips a repost; a change rebuilds the notification
        // so the play/pause button follows it.
        if(playbackState == this.playbackState) return
        this.playbackState = playbackState
        postNotification()
    }

}
