/*
 * Groups the optional sorting, navigation and context parts of a controls block, any of which may
 * be absent.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ControlsDefinition(
	val sorting: ControlSelectorDefinition?,
	val navigation: ControlLinkDefinition?,
	val context: ControlsContextDefinition?
)
