/*
 * Holds one quality option: an optional bitrate and file URL plus a required size label, storable
 * in a Parcel and as JSON.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable
import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.common.DownloadFilesize
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class QualityVariant(
        val bitrate: Int?,
        val fileUrl: String?,
        val fileSizeLabel: String
): Parcelable {

    companion object {
        /**
         * Copies bitrate and fileUrl unchanged; the download's label becomes fileSizeLabel.
         */
        fun fromDownloadFilesize(downloadFilesize: DownloadFilesize): QualityVariant {
            return QualityVariant(downloadFilesize.bitrate, downloadFilesize.fileUrl, downloadFilesize.label)
        }
    }
}
