/*
 * Reads and writes PersistedContainerId as a JSON object with two string fields, both handled by
 * one String adapter from Moshi. Reading matches names against a prebuilt options table and skips
 * unknown names. It rejects an explicit null or an absent key for either property. Writing emits
 * both fields in order.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class PersistedContainerIdJsonAdapter(moshi: Moshi) : JsonAdapter<PersistedContainerId>() {
    /**
     * Positions 0 and 1 must line up with the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("containerId", "containerUrn")

    /**
     * One adapter serves both string fields, even though it is requested with the containerId
     * name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "containerId")

    override fun toString(): String =
        StringBuilder(42).append("GeneratedJsonAdapter(").append("PersistedContainerId")
        	.append(')').toString()


    override fun fromJson(reader: JsonReader): PersistedContainerId {
        var containerId: String? = null
	    var containerUrn: String? = null
	    reader.beginObject()
        while (reader.hasNext()) {
	        when (reader.selectName(options)) {
	            // An explicit JSON null throws here; a key that never appears is caught later by
	            // missingProperty.
	            0 ->
                    containerId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("containerId", "containerId", reader)
	            1 ->
                    containerUrn = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("containerUrn", "containerUrn", reader)
	            -1 -> {
	                // Unknown name, skip it.
	                reader.skipName()
	                reader.skipValue()
	            }
	        }
        }
	    reader.endObject()
	    // For example, {"containerId":"a"} reaches here with containerUrn null, so construction
	    // throws a missing-property error.
	    return PersistedContainerId(
	        containerId = containerId ?: throw Util.missingProperty("containerId", "containerId",
	            reader),
	        containerUrn = containerUrn ?: throw Util.missingProperty("containerUrn", "containerUrn",
	            reader)
	    )
    }

    override fun toJson(writer: JsonWriter, value: PersistedContainerId?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
	    writer.beginObject()
	    writer.name("containerId")
        stringAdapter.toJson(writer, value.containerId)
	    writer.name("containerUrn")
        stringAdapter.toJson(writer, value.containerUrn)
	    writer.endObject()
    }
}
