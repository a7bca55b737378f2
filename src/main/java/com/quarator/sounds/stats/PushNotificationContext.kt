package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Describes the details of a push notification
 *
 * notificationId will typically be a unique identifier for the push notification
 * resultId - if the push notification contained an ID for a media item, then include it here
 * customKeys - any other details you wish to track
 */
@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class PushNotificationContext constructor(
        val notificationId: Int,
        val resultId: String?,
        val customKeys: Map<String, String>?
) : Parcelable {
}
