/*
 * Reads and writes JourneyOrigin as a JSON object using Moshi. fromJson collects sourcePage,
 * sourceModuleId and selectedItemIndex, skipping unknown keys and clearing a mask bit for each
 * optional key present. It then builds the result through either the plain constructor or the
 * reflected, cached Kotlin defaults constructor. toJson writes the three keys in list order.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JourneyOriginJsonAdapter(
    moshi: Moshi,
): JsonAdapter<JourneyOrigin>() {
    /**
     * The position of each name is the index selectName returns, matched by the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sourcePage",
        "sourceModuleId", "selectedItemIndex")

    private val sourcePageAdapter: JsonAdapter<String>
        = moshi.adapter(String::class.java, emptySet<Nothing>(), "sourcePage")

    private val sourceModuleIdAdapter: JsonAdapter<String?>
        = moshi.adapter(String::class.java, emptySet<Nothing>(), "sourceModuleId")

    private val selectedItemIndexAdapter: JsonAdapter<Int?>
        = moshi.adapter(Integer::class.java, emptySet<Nothing>(), "selectedItemIndex")

    /**
     * The capacity of 35 equals the result length: a 21-character prefix, the 13-character class
     * name and a closing bracket.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("JourneyOrigin").append(')')
    }

    /**
     * Volatile, so a cached constructor found by one thread is seen by others; a race only repeats
     * the lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<JourneyOrigin>? = null

    override fun fromJson(reader: JsonReader): JourneyOrigin {
        var sourcePage: String? = null
        var sourceModuleId: String? = null
        var selectedItemIndex: Int? = null
        // Bit 1 stands for sourceModuleId and bit 2 for selectedItemIndex; a cleared bit means the
        // key was present, even with a null value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    sourcePage = sourcePageAdapter.fromJson(reader)
                    // An explicit null for sourcePage fails here; a missing sourcePage key fails
                    // only after the object is read.
                    if (sourcePage == null) {
                        throw Util.unexpectedNull("sourcePage", "sourcePage", reader)
                    }
                }

                1 -> {
                    sourceModuleId = sourceModuleIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    selectedItemIndex = selectedItemIndexAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared (2+4=6), meaning both optional keys appeared.
        if (mask0 == -7) {
            @Suppress("INCOMPATIBLE_TYPES")
            return JourneyOrigin(
                sourcePage = sourcePage ?: throw Util.missingProperty("sourcePage", "sourcePage",
                    reader),
                sourceModuleId = sourceModuleId,
                selectedItemIndex = selectedItemIndex
            )
        } else {
            // Defaults were used for some properties, so go through the synthetic defaults constructor
            val localConstructor = cachedConstructor
                ?: JourneyOrigin::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Integer::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { cachedConstructor = it }
            // Example: JSON with only sourcePage leaves the mask at -1, so both optional fields
            // take their defaults. The final null fills the marker parameter.
            @Suppress("INCOMPATIBLE_TYPES")
            return localConstructor.newInstance(
                sourcePage ?: throw Util.missingProperty("sourcePage", "sourcePage", reader),
                sourceModuleId,
                selectedItemIndex,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: JourneyOrigin?) {
        if (value === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sourcePage")
        sourcePageAdapter.toJson(writer, value.sourcePage)
        // Null optionals are still named; the writer's serializeNulls setting decides whether they
        // are written.
        writer.name("sourceModuleId")
        sourceModuleIdAdapter.toJson(writer, value.sourceModuleId)
        writer.name("selectedItemIndex")
        selectedItemIndexAdapter.toJson(writer, value.selectedItemIndex)
        writer.endObject()
    }
}
