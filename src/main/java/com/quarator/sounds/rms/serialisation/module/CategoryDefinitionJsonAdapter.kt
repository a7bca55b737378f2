/*
 * Moshi adapter mapping CategoryDefinition to a JSON object with keys id and child_categories,
 * nesting children through listAdapter. fromJson records the known fields and, in mask0, whether
 * child_categories appeared. It then builds the object either directly or through a reflective
 * default-arguments constructor cached in constructorRef. toJson always writes both keys.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CategoryDefinition>() {
    /**
     * selectName returns indexes in this order, and -1 for unknown names, which are then skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "child_categories")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val listAdapter: JsonAdapter<List<CategoryDefinition>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CategoryDefinition::class.java), emptySet(), "childCategories")

    @Volatile
    private var constructorRef: Constructor<CategoryDefinition>? = null

    override fun fromJson(reader: JsonReader): CategoryDefinition {
        var id: String? = null
        var childCategories: List<CategoryDefinition>? = null
        // All bits set means every defaulted parameter still needs its default; bit 1 stands for
        // childCategories.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, while a missing id fails only after the loop,
                // with missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> {
                    childCategories = listAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("childCategories", "child_categories",
                            reader)
                    // Bit 1 is cleared only after a non-null list was stored, which is what lets
                    // the cast below assume non-null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":"a","child_categories":[]} leaves mask0 at 0xfffffffd and calls the
        // constructor directly, while {"id":"a"} leaves it at -1, so the default path fills in
        // emptyList.
        if (mask0 == 0xfffffffd.toInt()) {
            return CategoryDefinition(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                childCategories = childCategories as List<CategoryDefinition>
            )
        } else {
            val localConstructor: Constructor<CategoryDefinition> = this.constructorRef ?:
                    CategoryDefinition::class.java.getDeclaredConstructor(String::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                childCategories,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CategoryDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("child_categories")
        listAdapter.toJson(writer, value_.childCategories)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CategoryDefinition").append(')')
    }
}
