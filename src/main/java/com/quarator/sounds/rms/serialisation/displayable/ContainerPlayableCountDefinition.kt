package com.quarator.sounds.rms.serialisation.displayable

import Wb.i_2

/**
 * Both value and label are nullable, so either may be missing.
 */
@i_2(generateAdapter = true)
data class ContainerPlayableCountDefinition(
    val value: Int?,
    val label: String?
)
