package com.quarator.sounds.downloads

import android.os.Parcelable
import androidx.annotation.Keep
import e.e.a.g_2
import java.net.URI
import kotlinx.android.parcel.Parcelize

/**
 * uri has no default, so its JSON adapter treats it as required.
 */
@g_2(generateAdapter = true)
@Keep
@Parcelize
data class FileSystemUri(val uri: URI) : Parcelable
