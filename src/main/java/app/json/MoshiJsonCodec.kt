/*
 * Implements JsonCodec with Moshi, using polymorphic adapters for module and displayable types
 * keyed on a "type" field, plus DateAdapter and UrlAdapter. Every call builds a new Moshi instance
 * from the same two factories and then asks it for a null-safe adapter for the requested class.
 * fromJson turns Moshi parse errors and a null result into JsonParseException. fromJsonValue lets
 * a null result escape as JsonDataException.
 */
package app.json

import com.quarator.sounds.rms.displayable.BroadcastSummaryDefinition
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.DisplayItemDefinition
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.displayable.SegmentDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.HeaderModuleDefinition
import com.quarator.sounds.rms.modules.InlineFallbackModuleDefinition
import com.quarator.sounds.rms.modules.ModuleDefinition
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.net.URL
import java.util.Date
import kotlin.reflect.KClass

/**
 * A JsonCodec backed by Moshi.
 */
class MoshiJsonCodec : JsonCodec {

    /**
     * Each of header and display modules has two type labels, so inline and non-inline variants
     * decode into the same class. An unknown label decodes to null instead of throwing.
     */
    private val moduleAdapterFactory = PolymorphicJsonAdapterFactory.of(
        ModuleDefinition::class.java, "type" )
        .withSubtype(HeaderModuleDefinition::class.java, "header_module")
        .withSubtype(HeaderModuleDefinition::class.java, "inline_header_module")
        .withSubtype(DisplayModuleDefinition::class.java, "display_module")
        .withSubtype(DisplayModuleDefinition::class.java, "inline_display_module")
        .withSubtype(InlineFallbackModuleDefinition::class.java, "inline_fallback_module")
        .withDefaultValue(null)

    /**
     * As with modules, an unrecognised "type" value decodes to null rather than failing.
     */
    private val displayableAdapterFactory = PolymorphicJsonAdapterFactory.of(
        Displayable::class.java, "type" )
        .withSubtype(PlayableDefinition::class.java, "playable_item")
        .withSubtype(ContainerDefinition::class.java, "container_item")
        .withSubtype(BroadcastSummaryDefinition::class.java, "broadcast_summary")
        .withSubtype(SegmentDefinition::class.java, "segment_item")
        .withSubtype(DisplayItemDefinition::class.java, "display_item")
        .withDefaultValue(null)

    /**
     * With DateAdapter registered, Date fields accept epoch milliseconds or RFC 3339 strings,
     * while URL fields go through UrlAdapter.
     */
    private fun buildMoshi(): Moshi {
        return Moshi.Builder()
            .add(moduleAdapterFactory)
            .add(displayableAdapterFactory)
            .add(Date::class.java, DateAdapter())
            .add(URL::class.java, UrlAdapter())
            .build()
    }

    /**
     * Convert a JSON string into Kotlin object.
     *
     * @throws JsonParseException It will throw if the string represents JSON which we cannot parse.
     */
    override fun <T : Any> fromJson(jsonString: String, clazz: KClass<T> ): T {
        try {
            // Because the adapter is null-safe, a JSON literal null yields null, which becomes
            // JsonDataException and is then rewrapped below as JsonParseException.
            return buildMoshi().adapter(clazz.java).nullSafe().fromJson(jsonString)
                ?: throw JsonDataException("Error parsing json - object was null")
        } catch (e: JsonDataException) {
            throw JsonParseException("Bad JSON: ${e.message}",e)
        } catch (e: JsonEncodingException) {
            throw JsonParseException("Bad JSON: ${e.message}",e)
        } catch (e: IllegalArgumentException) {
            // Moshi raises IllegalArgumentException when it cannot build an adapter for the class,
            // so that case also reaches callers as JsonParseException.
            throw JsonParseException("Bad JSON: ${e.message}",e)
        }
    }

    /**
     * Convert a generic JSON value (a String, Map, or List) type into Kotlin object.
     */
    override fun <T : Any> fromJsonValue(value: Any, clazz: KClass<T>): T {
        // Moshi errors and a null result are not wrapped here, so callers get JsonDataException
        // rather than JsonParseException.
        return buildMoshi().adapter(clazz.java).nullSafe().fromJsonValue(value)
            ?: throw JsonDataException("Error parsing json - object was null")
    }

    /**
     * Convert a Kotlin object into JSON string.
     */
    override fun <T : Any> toJson2(jsonObject: T, clazz: KClass<T>): String {
        // Serialises through the same adapters, so dates are written as epoch milliseconds and
        // URLs as strings.
        return buildMoshi().adapter(clazz.java).nullSafe().toJson(jsonObject)
    }
}
