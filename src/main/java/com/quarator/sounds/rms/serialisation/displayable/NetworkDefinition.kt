package com.quarator.sounds.rms.serialisation.displayable

import Wb.g_2
import Wb.i_2

/**
 * All four variants use the same JSON names. Only Container lets short_title be null or absent;
 * the other adapters throw when reading either case.
 */
sealed class NetworkDefinition {

    @i_2(generateAdapter = true)
    data class Container(
        val id: String,
        @g_2(name = "short_title") val shortTitle: String?,
        @g_2(name = "logo_url") val logoUrl: String
    ) : NetworkDefinition()

    @i_2(generateAdapter = true)
    data class DisplayItem(
        val id: String,
        @g_2(name = "short_title") val shortTitle: String,
        @g_2(name = "logo_url") val logoUrl: String
    ) : NetworkDefinition()

    @i_2(generateAdapter = true)
    data class Playable(
        val id: String,
        @g_2(name = "short_title") val shortTitle: String,
        @g_2(name = "logo_url") val logoUrl: String
    ) : NetworkDefinition()

    @i_2(generateAdapter = true)
    data class BroadcastSummary(
        val id: String,
        @g_2(name = "short_title") val shortTitle: String,
        @g_2(name = "logo_url") val logoUrl: String
    ) : NetworkDefinition()
}
