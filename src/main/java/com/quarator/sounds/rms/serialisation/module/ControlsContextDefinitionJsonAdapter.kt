/*
 * Converts ControlsContextDefinition to and from a JSON object with the string keys id, urn and
 * pid. Reading walks the object once, matches each key against the prepared options and keeps its
 * value in a local, skipping unknown keys. Writing emits all three keys in fixed order through one
 * shared String adapter.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ForbiddenVoid")
class ControlsContextDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<ControlsContextDefinition>() {
	/**
	 * The indices 0, 1 and 2 follow this order and must match the branches of the when in
	 * fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id", "urn",
	  "pid")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
	  emptySet(), "id")

	@Suppress("CyclomaticComplexMethod")
	override fun fromJson(reader: JsonReader): ControlsContextDefinition {
		var id: String? = null
		var urn: String? = null
		var pid: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// selectName returns -1 for a key not in options, and a repeated key overwrites the
			// earlier value; a JSON null for any known key throws at once.
			when (reader.selectName(options)) {
				0 -> {
					id = stringAdapter.fromJson(reader) ?:
					    throw Util.unexpectedNull("id", "id", reader)
				}
				1 -> {
					urn = stringAdapter.fromJson(reader) ?:
					    throw Util.unexpectedNull("urn", "urn", reader)
				}
				2 -> {
					pid = stringAdapter.fromJson(reader) ?:
					    throw Util.unexpectedNull("pid", "pid", reader)
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Missing keys are checked only after the whole object is read, so an object such as
		// {"id":"a","urn":"b"} fails here on pid.
		return ControlsContextDefinition(
			id = id ?: throw Util.missingProperty("id", "id", reader),
			urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
			pid = pid ?: throw Util.missingProperty("pid", "pid", reader)
		)
	}

	@Suppress("BooleanExpressionComplexity")
	override fun toJson(writer: JsonWriter, value_: ControlsContextDefinition?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		writer.beginObject()
		writer.name("id")
		stringAdapter.toJson(writer, value_.id)
		writer.name("urn")
		stringAdapter.toJson(writer, value_.urn)
		writer.name("pid")
		stringAdapter.toJson(writer, value_.pid)
		writer.endObject()
	}

	override fun toString(): String {
		return "GeneratedJsonAdapter(ControlsContextDefinition)"
	}
}
