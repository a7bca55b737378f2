package com.quarator.sounds.playback

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Keep stops shrinking from renaming it, because Moshi finds PlayableIdJsonAdapter by name.
 */
@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class PlayableId(val vpid: Vpid, val pidString: String) : Parcelable
