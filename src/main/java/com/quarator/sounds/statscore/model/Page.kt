package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.quarator.sounds.statscore.PageType
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Page
 *
 * @property type indicates page which event originated from or should be attributed to.
 * @property pageLabelOverride optional [PageLabelOverride] whose label replaces the page label.
 */
@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class Page(
    val type: PageType,
    val pageLabelOverride: PageLabelOverride? = null
) : Parcelable
