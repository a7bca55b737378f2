/*
 * Describes one quality option: bitrate, optional file URL and size label, as a Parcelable that
 * Moshi reads and writes.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class QualityVariant(
    val bitrate: Int,
    val fileUrl: String?,
    val fileSizeLabel: String
) : Parcelable {
    companion object {
        /**
         * Copies a DownloadFilesize field by field, and its label becomes fileSizeLabel.
         */
        fun fromDownloadFilesize(downloadFilesize: DownloadFilesize) = QualityVariant(
            downloadFilesize.bitrate,
            downloadFilesize.fileUrl,
            downloadFilesize.label
        )
    }
}
