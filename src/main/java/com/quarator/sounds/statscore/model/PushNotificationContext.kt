/*
 * Holds a push notification's id, an optional result id and an optional string map, as a
 * parcelable, JSON-serialisable value.
 */
package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PushNotificationContext(
  val notificationId: Int,
  val resultId: String?,
  val customKeys: Map<String, String>?,
) : Parcelable
