/*
 * A Moshi adapter for DisplayableListDefinition that chooses between the paginated and unpaginated
 * subtypes from the keys present in the JSON object. It then passes the whole object to the chosen
 * subtype's adapter. The nested factory supplies both subtype adapters, and writing dispatches on
 * the runtime subtype of the value.
 */
package app.serialisation.moshi

import com.quarator.sounds.rms.serialisation.response.DisplayableListDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

@Suppress("IMPLICIT_CAST_TO_ANY")
class DisplayableListDefinitionAdapter(private val listWithPaginationAdapter: JsonAdapter<DisplayableListDefinition.Paginated>,
                                       private val listWithoutPaginationAdapter: JsonAdapter<DisplayableListDefinition.WithoutPagination>) : JsonAdapter<DisplayableListDefinition?>() {

    object DisplayableListAdapterFactory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // The factory matches only the raw base type. The lookups below for Paginated and
            // WithoutPagination therefore fall through to other factories instead of coming back
            // into this one.
            return if (Types.getRawType(type) == DisplayableListDefinition::class.java && annotations.isEmpty()) {
                val listWithPgnAdapter = moshi.adapter(DisplayableListDefinition.Paginated::class.java)
                val listWithoutPgnAdapter = moshi.adapter(DisplayableListDefinition.WithoutPagination::class.java)
                DisplayableListDefinitionAdapter(listWithPgnAdapter, listWithoutPgnAdapter)
            } else null
        }
    }

    override fun fromJson(reader: JsonReader): DisplayableListDefinition? {
        val jsonKeys = mutableListOf<String>()

        // The keys are scanned on a peeked copy, so the real reader is not consumed and the chosen
        // adapter still reads from the start of the object. Input that is not an object, including
        // JSON null, makes beginObject throw.
        val peekedReader = reader.peekJson()
        peekedReader.beginObject()
        while (peekedReader.hasNext()) {
            jsonKeys.add(peekedReader.nextName())
            peekedReader.skipValue()
        }
        peekedReader.endObject()

        // All three keys are needed. For example, {"total":3,"limit":10,"offset":0,...} goes to
        // Paginated, while an object with only "total" and "limit" goes to WithoutPagination.
        return if (jsonKeys.containsAll(paginationKeys)) {
            listWithPaginationAdapter.fromJson(reader)
        } else {
            listWithoutPaginationAdapter.fromJson(reader)
        }
    }

    override fun toJson(writer: JsonWriter, value: DisplayableListDefinition?) {
        when (value) {
            is DisplayableListDefinition.WithoutPagination -> listWithoutPaginationAdapter.toJson(writer, value)
            is DisplayableListDefinition.Paginated -> listWithPaginationAdapter.toJson(writer, value)
            null -> throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    companion object {
        private val paginationKeys = listOf("total", "limit", "offset")
    }

}
