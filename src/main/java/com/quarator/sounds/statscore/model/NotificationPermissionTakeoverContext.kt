/*
 * Immutable holder for one Int, numberOfTimesSeen, parcelable and serialised through a
 * Moshi-generated adapter.
 */
package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class NotificationPermissionTakeoverContext(val numberOfTimesSeen: Int) : Parcelable
