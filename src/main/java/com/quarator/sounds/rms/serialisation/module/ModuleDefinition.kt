/*
 * Models module definitions as a sealed hierarchy whose inline branch has four Moshi-serialisable
 * shapes: header, display, fallback and an unrecognised case.
 */
package com.quarator.sounds.rms.serialisation.module

import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.squareup.moshi.JsonClass

sealed class ModuleDefinition {
	sealed class Inline: ModuleDefinition() {
		@JsonClass(generateAdapter = true)
		data class Header(
			val type: String,
			val id: String,
			val style: String?,
			val title: String,
			val data: DisplayableDefinition
		) : Inline()
		@JsonClass(generateAdapter = true)
		data class Display(
			val type: String,
			val id: String,
			val style: String?,
			val title: String?,
			val state: String,
			val uris: UrisDefinition?,
			val controls: ControlsDefinition?,
			val data: List<DisplayableDefinition>
		) : Inline()
		@JsonClass(generateAdapter = true)
		data class Fallback(
			val type: String,
			val id: String,
			val title: String?,
			val description: String?
		) : Inline()

		/**
		 * Both fields default to fixed text that is used when the JSON omits them, so an unknown
		 * inline module can still be built without a type or an id.
		 */
		@JsonClass(generateAdapter = true)
		data class Unrecognised(
			val type: String = "unrecognised inline module & no type provided",
			val id: String = "unrecognised inline module & no id provided"
		) : Inline()
	}
}
