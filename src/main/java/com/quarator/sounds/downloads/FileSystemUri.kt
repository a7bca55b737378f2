/*
 * Wraps one java.net.URI so it can be written to JSON through Moshi and to an Android Parcel.
 */
package com.quarator.sounds.downloads

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.net.URI
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class FileSystemUri(val uri: URI) : Parcelable
