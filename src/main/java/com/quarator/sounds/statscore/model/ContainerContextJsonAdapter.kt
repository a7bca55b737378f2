/*
 * Converts ContainerContext to and from JSON objects with Moshi, delegating the id and type fields
 * to the Moshi adapters for ContainerId and ContainerType. Reading accepts keys in any order and
 * skips unknown ones. It then builds the object through the primary constructor, or through a
 * reflected defaults-aware constructor when an optional key was absent. Writing emits all four
 * keys in declaration order.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

@Suppress("unused")
class ContainerContextJsonAdapter(moshi: Moshi) : JsonAdapter<ContainerContext>() {
    /**
     * The key order sets the indices that selectName returns below: 0 is the id, 1 the type, 2
     * stationId and 3 the title, and unlisted keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currentContainerId", "type",
        "stationId", "currentContainerTitle")
    private val currentContainerIdAdapter: JsonAdapter<ContainerId> =
            moshi.adapter(ContainerId::class.java, emptySet(), "currentContainerId")
    private val typeAdapter: JsonAdapter<ContainerType?> =
            moshi.adapter(ContainerType::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "stationId")

    /**
     * The reflected lookup is kept after the first call, and volatile makes the stored constructor
     * visible to other threads.
     */
    @Volatile
    private var constructorCache: Constructor<ContainerContext>? = null

    override fun fromJson(reader: JsonReader): ContainerContext {
        reader.beginObject()
        var currentContainerId: ContainerId? = null
        var type: ContainerType? = null
        var stationId: String? = null
        var currentContainerTitle: String? = null
        // Set bits mark parameters that should take their default: bit 4 is stationId and bit 8 is
        // the title. type has no bit, so an absent or null type stays null.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null id fails here, while an absent id is only caught after the object
                // ends.
                0 -> currentContainerId =
                    currentContainerIdAdapter.fromJson(reader) ?: throw unexpectedNull("currentContainerId",
                        "currentContainerId", reader)
                1 -> type = typeAdapter.fromJson(reader)
                2 -> {
                    stationId = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    currentContainerTitle = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -13 is -1 with bits 4 and 8 cleared, so both optional keys were read. For example,
        // reading only stationId gives -5; bit 8 stays set, so the title takes its default.
        if (mask == -13) {
            return ContainerContext(currentContainerId ?: throw missingProperty("currentContainerId",
                "currentContainerId", reader), type, stationId, currentContainerTitle)
        } else {
            // This is the constructor Kotlin generates for default arguments; the int and marker
            // parameters follow the four fields.
            val localConstructor: Constructor<ContainerContext> = this.constructorCache
                    ?: ContainerContext::class.java.getDeclaredConstructor(ContainerId::class.java,
                            ContainerType::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorCache = it }
            return localConstructor.newInstance(currentContainerId ?: throw missingProperty("currentContainerId",
                "currentContainerId", reader), type, stationId, currentContainerTitle, mask, null)
        }
    }

    /**
     * A null value throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter,value: ContainerContext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentContainerId")
        currentContainerIdAdapter.toJson(writer, value.currentContainerId)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("stationId")
        stringAdapter.toJson(writer, value.stationId)
        writer.name("currentContainerTitle")
        stringAdapter.toJson(writer, value.currentContainerTitle)
        writer.endObject()
    }

    override fun toString() = StringBuilder(38)
            .append("GeneratedJsonAdapter(").append("ContainerContext").append(')')
            .toString().toString()
}
