package app.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.net.URL

/**
 * An adapter between a json string and a Kotlin URL.
 */
class UrlAdapter : JsonAdapter<URL>() {

    /**
     * Covert a JSON string into a Kotlin URL.
     */
    override fun fromJson(reader: JsonReader): URL? {
        // A null token must be consumed before returning, or the reader would stay on it.
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Any>()
            return null
        }
        val urlVal = reader.nextString()
        // The URL constructor throws MalformedURLException for a string it cannot parse, such as
        // one with no protocol.
        return URL(urlVal)
    }

    /**
     * Convert a URL into a JSON string.
     */
    override fun toJson(writer: JsonWriter, value: URL?) {
        if (value != null)
            writer.value(value.toString())
        else
            writer.nullValue()
    }

}
