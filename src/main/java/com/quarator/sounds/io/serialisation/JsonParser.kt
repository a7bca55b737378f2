/*
 * Both JsonCodec reads and writes go through parse and serialise, so the interface methods and the
 * direct methods give the same results. Every call asks Moshi for an adapter for the class.
 * Reading wraps that adapter with nullSafe, so a JSON null comes back as null instead of failing
 * inside the adapter, and that null is then turned into the parse exception.
 */
package com.quarator.sounds.io.serialisation

import app.json.JsonCodec
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlin.reflect.KClass

/**
 * Reads and writes JSON with the adapters of the given Moshi. Text that cannot be read as the
 * class, or that is the JSON null, throws SoundsJsonParseException.
 */
class JsonParser(private val moshi: Moshi) : JsonCodec {

    fun <T : Any> parse(json: String, clazz: KClass<T>): T {
        try {
            // Each caught failure is rethrown as the one parse exception, with the original kept
            // as its cause, so callers need to catch only a single type.
            return moshi.adapter(clazz.java).nullSafe().fromJson(json)
                ?: throw SoundsJsonParseException("Error parsing json - object was null")
        } catch (e: JsonDataException) {
            throw SoundsJsonParseException("Bad JSON: ${e.message}", e)
        } catch (e: JsonEncodingException) {
            throw SoundsJsonParseException("Bad JSON: ${e.message}", e)
        } catch (e: IOException) {
            throw SoundsJsonParseException("Bad JSON: ${e.message}", e)
        } catch (e: IllegalArgumentException) {
            throw SoundsJsonParseException("Bad JSON: ${e.message}", e)
        }
    }

    override fun <T : Any> fromJson(json: String, clazz: KClass<T>): T = parse(json, clazz)

    /**
     * Reads from an already decoded value, such as maps and lists, instead of text. Here only a
     * null result becomes the parse exception.
     */
    override fun <T : Any> fromJsonValue(value: Any, clazz: KClass<T>): T =
        moshi.adapter(clazz.java).nullSafe().fromJsonValue(value)
            ?: throw SoundsJsonParseException("Error parsing json - object was null")

    override fun <T : Any> toJson2(jsonObject: T, clazz: KClass<T>): String = serialise(jsonObject, clazz)

    fun <T : Any> serialise(value: T, clazz: KClass<T>): String = moshi.adapter(clazz.java).toJson(value)

    fun <T : Any> toJson(value: T, clazz: KClass<T>): String = serialise(value, clazz)
}
