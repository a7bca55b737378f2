/*
 * Wraps a java.net.URI so it can be written to JSON with Moshi and passed as an Android
 * Parcelable.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonClass

import android.os.Parcelable

import androidx.annotation.Keep

import java.net.URI

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class FileSystemUri(val uri: URI) : Parcelable {
    override fun describeContents(): Int = 0
}
