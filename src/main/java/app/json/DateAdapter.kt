package app.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import java.io.IOException
import java.util.Date

/**
 * A custom JsonAdapter that will faithfully parse a Json date into a Java Date object
 * Doesn't parse every possible ISO format only a few, it will throw exceptions on other formats.
 */
class DateAdapter : JsonAdapter<Date>() {

    /**
     * Parse a json atom which is either a timestamp value of long value,
     * or an ISO date string and turn it into a Date object.
     *
     * @param reader the reader represents the json object we want to parse.
     * @return A Date object faithfully extracted from the Json.
     */
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Date? {
        return when( val token = reader.peek() ) {
            JsonReader.Token.NUMBER -> {
                // A number is taken as milliseconds since the epoch, so 0 becomes
                // 1970-01-01T00:00:00Z.
                val dateVal = reader.nextLong()
                Date(dateVal)
            }
            JsonReader.Token.STRING -> {
                // Strings must be RFC 3339 dates; other string formats throw.
                Rfc3339DateJsonAdapter().fromJson(reader)
            }
            JsonReader.Token.NULL -> {
                // The null token has to be consumed so the reader moves past it.
                reader.nextNull<Date?>()
                null
            }
            else -> throw JsonDataException("Unknown parser state $token for date")
        }
    }

    /**
     * Writes the date out as a long value (i.e. timestamp in milliseconds from epoch).
     *
     * @param writer the json writer that we want to write the date out to.
     * @param value the Date object that we want to write out.
     */
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Date?) {
        // Dates are always written as millisecond numbers, so a date read from a string comes back
        // as a number.
        if(value != null)
            writer.value(value.time)
        else
            writer.nullValue()
    }
}
