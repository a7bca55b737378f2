/*
 * Reads and writes JourneyCurrentState as a JSON object using Moshi. fromJson stores each known
 * key in a local variable and skips unknown ones. For each optional key it sees, it clears one bit
 * of a mask. After the object closes, the mask decides which constructor builds the result: the
 * plain one, or the Kotlin defaults constructor, which is found by reflection and cached. toJson
 * writes all five keys in a fixed order through the same per-field adapters.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JourneyCurrentStateJsonAdapter(
    moshi: Moshi,
): JsonAdapter<JourneyCurrentState>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson match those
     * indices, so reordering the names means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page",
        "previousPage", "moduleId", "moduleIndex", "itemIndex")

    private val pageAdapter: JsonAdapter<Page>
        = moshi.adapter(Page::class.java, emptySet<Nothing>(), "page")

    private val previousPageAdapter: JsonAdapter<Page?>
        = moshi.adapter(Page::class.java, emptySet<Nothing>(), "previousPage")

    private val moduleIdAdapter: JsonAdapter<String?>
        = moshi.adapter(String::class.java, emptySet<Nothing>(), "moduleId")

    /**
     * One adapter serves both moduleIndex and itemIndex, because both are nullable Int.
     */
    private val integerAdapter: JsonAdapter<Int?>
        = moshi.adapter(Integer::class.java, emptySet<Nothing>(), "moduleIndex")

    /**
     * The capacity of 41 is the exact result length: 21 for the prefix, 19 for the class name and
     * 1 for the closing bracket.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("JourneyCurrentState").append(')')
    }

    /**
     * Volatile, so a constructor found by one thread is visible to others; if two threads race,
     * each looks it up and stores an equal constructor.
     */
    @Volatile
    private var cachedConstructor: Constructor<JourneyCurrentState>? = null

    override fun fromJson(reader: JsonReader): JourneyCurrentState {
        var page: Page? = null
        var previousPage: Page? = null
        var moduleId: String? = null
        var moduleIndex: Int? = null
        var itemIndex: Int? = null
        // All bits start set. Bits 1 to 4 stand for previousPage, moduleId, moduleIndex and
        // itemIndex, and a cleared bit means that key was present. Bit 0 is never cleared, because
        // page has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    page = pageAdapter.fromJson(reader)
                    // An explicit JSON null for the required page fails here, while a missing page
                    // key is only caught after the loop. If a key repeats, the last value wins.
                    if (page == null) {
                        throw Util.unexpectedNull("page", "page", reader)
                    }
                }

                1 -> {
                    previousPage = previousPageAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // counts as supplied rather than defaulted.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    moduleId = moduleIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    moduleIndex = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    itemIndex = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
            }
        }
        reader.endObject()
        // -31 is -1 with bits 1 to 4 cleared (2+4+8+16=30), meaning every optional key appeared,
        // so the ordinary constructor needs no defaults.
        if (mask0 == -31) {
            @Suppress("INCOMPATIBLE_TYPES")
            return JourneyCurrentState(
                page = page ?: throw Util.missingProperty("page", "page", reader),
                previousPage = previousPage,
                moduleId = moduleId,
                moduleIndex = moduleIndex,
                itemIndex = itemIndex
            )
        } else {
            // Defaults were used for some properties, so go through the synthetic defaults constructor
            val localConstructor = cachedConstructor
                ?: JourneyCurrentState::class.java.getDeclaredConstructor(Page::class.java,
                    Page::class.java, String::class.java, Integer::class.java, Integer::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { cachedConstructor = it }
            // Example: JSON with only page and moduleId gives mask -1 & ~4 = -5, so bits 1, 3 and
            // 4 tell the constructor to use defaults for previousPage, moduleIndex and itemIndex.
            // The trailing null fills the marker parameter.
            @Suppress("INCOMPATIBLE_TYPES")
            return localConstructor.newInstance(
                page ?: throw Util.missingProperty("page", "page", reader),
                previousPage,
                moduleId,
                moduleIndex,
                itemIndex,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: JourneyCurrentState?) {
        if (value === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page")
        pageAdapter.toJson(writer, value.page)
        // Null optionals are still named here; whether they appear in the output depends on the
        // writer's serializeNulls setting.
        writer.name("previousPage")
        previousPageAdapter.toJson(writer, value.previousPage)
        writer.name("moduleId")
        moduleIdAdapter.toJson(writer, value.moduleId)
        writer.name("moduleIndex")
        integerAdapter.toJson(writer, value.moduleIndex)
        writer.name("itemIndex")
        integerAdapter.toJson(writer, value.itemIndex)
        writer.endObject()
    }
}
