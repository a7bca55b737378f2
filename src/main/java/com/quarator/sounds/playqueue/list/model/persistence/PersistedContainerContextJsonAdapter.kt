/*
 * Converts PersistedContainerContext to and from a JSON object with three fields, handing each
 * field to an adapter fetched from Moshi at construction. Reading gathers fields into locals and
 * skips unknown names. It then builds the object through the primary constructor when stationId
 * was present, or otherwise through the reflective default-argument constructor so the declared
 * default applies. That constructor is looked up once and cached. Writing emits all three fields
 * in a fixed order.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class PersistedContainerContextJsonAdapter(moshi: Moshi) : JsonAdapter<PersistedContainerContext>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("persistedContainerId",
    "persistedType", "stationId")

    private val persistedContainerIdAdapter: JsonAdapter<PersistedContainerId> =
	        moshi.adapter(PersistedContainerId::class.java, emptySet(),
	            "persistedContainerId")

    private val persistedTypeAdapter: JsonAdapter<PersistedContainerType?> =
	        moshi.adapter(PersistedContainerType::class.java, emptySet(), "persistedType")

    private val stationIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "stationId")

    /**
     * Volatile so a constructor cached by one thread is seen by others; a race only repeats the
     * same lookup.
     */
    @Volatile
    private var constructorCache: Constructor<PersistedContainerContext>? = null

    override fun toString(): String =
        StringBuilder(47).append("GeneratedJsonAdapter(").append("PersistedContainerContext").append(')').toString()


    override fun fromJson(reader: JsonReader): PersistedContainerContext {
        var persistedContainerId: PersistedContainerId? = null
	    var persistedType: PersistedContainerType? = null
	    var stationId: String? = null
	    // A set bit means that parameter still needs its default; only bit 2 (stationId) is
	    // tracked, and reading stationId turns -1 into 0xfffffffb, that is -5.
	    var mask0 = -1
	    reader.beginObject()
        while (reader.hasNext()) {
	        when (reader.selectName(options)) {
	            // An explicit JSON null for this non-null field throws instead of being stored.
	            0 ->
                    persistedContainerId = persistedContainerIdAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("persistedContainerId", "persistedContainerId", reader)

	        1 ->
                    persistedType = persistedTypeAdapter.fromJson(reader)
	            2 ->
                    {
	                stationId = stationIdAdapter.fromJson(reader)
	                mask0 = mask0 and 0xfffffffb.toInt()
	            }
	            -1 -> {
	                // Unknown name, skip it.
	                reader.skipName()
	                reader.skipValue()
	            }
	        }
        }
	    reader.endObject()
	    // This holds only if stationId was read, so every parameter has a value and the plain
	    // constructor suffices; a missing persistedContainerId still throws.
	    return if (mask0 == 0xfffffffb.toInt()) {
	        PersistedContainerContext(
	            persistedContainerId = persistedContainerId ?: throw
	                    Util.missingProperty("persistedContainerId", "persistedContainerId", reader),
	            persistedType = persistedType,
	            stationId = stationId
	        )
	    } else {
	        // stationId was absent, so the synthetic constructor receives the values, the mask and
	        // a marker, and applies the default for each set bit.
	        val localConstructor: Constructor<PersistedContainerContext> = this.constructorCache ?:
	        PersistedContainerContext::class.java.getDeclaredConstructor(PersistedContainerId::class.java
	        , PersistedContainerType::class.java, String::class.java, Int::class.javaPrimitiveType,
	            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
	        localConstructor.newInstance(
	            persistedContainerId ?: throw Util.missingProperty("persistedContainerId",
	                "persistedContainerId", reader),
	            persistedType,
	            stationId,
	            mask0,
	            null
	        )
	    }
    }

    override fun toJson(writer: JsonWriter, value: PersistedContainerContext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
	    // All three names are always written in declaration order; how null values appear is left
	    // to the field adapters and writer.
	    writer.beginObject()
	    writer.name("persistedContainerId")
        persistedContainerIdAdapter.toJson(writer, value.persistedContainerId)
	    writer.name("persistedType")
        persistedTypeAdapter.toJson(writer, value.persistedType)
	    writer.name("stationId")
        stationIdAdapter.toJson(writer, value.stationId)
	    writer.endObject()
    }
}
