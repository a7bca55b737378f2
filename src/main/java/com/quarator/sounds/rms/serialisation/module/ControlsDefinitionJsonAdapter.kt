/*
 * Converts ControlsDefinition to and from a JSON object whose sorting, navigation and context keys
 * are each handled by the adapter Moshi supplies for that part's type. Reading fills only the
 * parts whose keys appear and skips unknown keys, so an empty object yields three nulls. Writing
 * emits all three keys in fixed order, passing each part, null or not, to its adapter.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("ForbiddenVoid")
class ControlsDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<ControlsDefinition>() {
	/**
	 * The indices 0, 1 and 2 follow this order and select the branches of the when in fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("sorting",
	  "navigation", "context")

	private val sortingAdapter: JsonAdapter<ControlSelectorDefinition> =
	    moshi.adapter(ControlSelectorDefinition::class.java, emptySet(),
	  "sorting")

	private val navigationAdapter: JsonAdapter<ControlLinkDefinition> = moshi.adapter(ControlLinkDefinition::class.java,
	  emptySet(), "navigation")

	private val contextAdapter: JsonAdapter<ControlsContextDefinition> =
		    moshi.adapter(ControlsContextDefinition::class.java, emptySet(),
	  "context")

	override fun fromJson(reader: JsonReader): ControlsDefinition {
		var sorting: ControlSelectorDefinition? = null
		var navigation: ControlLinkDefinition? = null
		var context: ControlsContextDefinition? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// Unlike the context adapter's fields, these values get no null check, since every
				// part is nullable; a later duplicate key overwrites an earlier one.
				0 -> sorting = sortingAdapter.fromJson(reader)
				1 -> navigation = navigationAdapter.fromJson(reader)
				2 -> context = contextAdapter.fromJson(reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// No part is required, so no missing-property check is made before construction.
		return ControlsDefinition(
			sorting = sorting,
			navigation = navigation,
			context = context
		)
	}

	override fun toJson(writer: JsonWriter, value_: ControlsDefinition?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		// Keys are written for null parts too; none are left out of the object.
		writer.beginObject()
		writer.name("sorting")
		sortingAdapter.toJson(writer, value_.sorting)
		writer.name("navigation")
		navigationAdapter.toJson(writer, value_.navigation)
		writer.name("context")
		contextAdapter.toJson(writer, value_.context)
		writer.endObject()
	}

	override fun toString(): String {
		return "GeneratedJsonAdapter(ControlsDefinition)"
	}
}
