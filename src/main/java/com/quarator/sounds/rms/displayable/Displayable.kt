/*
 * Sealed base for displayable items, holding a URN, optional network, titles, optional synopses,
 * image URL and activities. It derives type flags from text inside the URN.
 */
package com.quarator.sounds.rms.displayable

import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.common.ActivityDefinition
import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition

@Keep
sealed class Displayable(
    @Transient open val urn: String,
    @Transient open val network: NetworkDefinition?,
    @Transient open val titles: TitlesDefinition,
    @Transient open val synopses: SynopsesDefinition?,
    @Transient open val imageUrl: String?,
    @Transient open val activities: List<ActivityDefinition>?
) {
    /**
     * Matches by substring, so "x:series:1" counts as a brand, as do brand and podcast URNs.
     */
    val isBrand: Boolean
        get() = urn.contains(":brand:") || urn.contains(":series:") || urn.contains(":podcast:")

    val isCollection: Boolean
        get() = urn.contains(":collection:")

    /**
     * True only when a network is present and its `key` is non-null.
     */
    val isMasterBrand: Boolean
        get() = network?.key != null
}
