/*
 * Reads and writes ListSortingOptions as a JSON object with three named fields, passing each
 * field's value to a Moshi adapter built once in the constructor. fromJson matches names through a
 * prebuilt options table, gathers values in locals, skips unknown names, then builds the object.
 * toJson writes all three fields in a fixed order.
 */
package com.quarator.sounds.sorting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

class ListSortingOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<ListSortingOptions>() {
    /**
     * The index of each name must match the 0, 1 and 2 branches in fromJson, so reordering these
     * names would send values to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sortChoiceTitle", "optionList", "currentChoice")

    private val sortChoiceTitleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sortChoiceTitle")

    /**
     * Asks for a parameterized MutableList of ListSortingOption so that Moshi picks a collection
     * adapter for that element type.
     */
    private val optionListAdapter: JsonAdapter<List<ListSortingOption>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, ListSortingOption::class.java), emptySet(), "optionList")

    private val currentChoiceAdapter: JsonAdapter<ListSortingOption> = moshi.adapter(ListSortingOption::class.java, emptySet(), "currentChoice")

    override fun fromJson(@NotNull reader: JsonReader): ListSortingOptions {
        reader.beginObject()
        var sortChoiceTitle: String? = null
        var optionList: List<ListSortingOption>? = null
        var currentChoice: ListSortingOption? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // sortChoiceTitle may stay null, whether its key is absent or its value is JSON
                // null.
                0 -> sortChoiceTitle = sortChoiceTitleAdapter.fromJson(reader)
                // An explicit JSON null fails here through unexpectedNull, while an absent key
                // only fails at construction below.
                1 -> optionList = optionListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("optionList", "optionList", reader)
                2 -> currentChoice = currentChoiceAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("currentChoice", "currentChoice", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"optionList":[]} with no currentChoice reads fine but throws
        // missingProperty here.
        return ListSortingOptions(sortChoiceTitle, optionList ?: throw Util.missingProperty("optionList", "optionList", reader), currentChoice ?: throw Util.missingProperty("currentChoice", "currentChoice", reader))
    }

    override fun toJson(@NotNull writer: JsonWriter, @Nullable value_: ListSortingOptions?) {
        // A null value is rejected instead of being written as JSON null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sortChoiceTitle")
        sortChoiceTitleAdapter.toJson(writer, value_.sortChoiceTitle)
        writer.name("optionList")
        optionListAdapter.toJson(writer, value_.optionList)
        writer.name("currentChoice")
        currentChoiceAdapter.toJson(writer, value_.currentChoice)
        writer.endObject()
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder(40)
        stringBuilder.append("GeneratedJsonAdapter(").append("ListSortingOptions").append(')')
        return stringBuilder.toString()
    }
}
