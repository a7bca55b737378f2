package app.json

import kotlin.reflect.KClass

/**
 * Interface representing a JSON codec i.e. a thing that can convert to and from JSON.
 */
interface JsonCodec {
    /**
     * Convert a JSON string into Kotlin object.
     *
     * @param jsonString JSON representation of the object to parse.
     * @param clazz The class/type of the object we are trying to parse out of JSON.
     * @throws JsonParseException It will throw if the string fails to parse.
     */
    fun <T : Any> fromJson(jsonString: String, clazz: KClass<T>): T

    /**
     * Convert a generic JSON value (a String, Map, or List) type into Kotlin object.
     *
     * @param value Generic JSON object representing the object to parse.
     * @param clazz The class/type of the object we are trying to parse out of JSON.
     */
    fun <T : Any> fromJsonValue(value: Any, clazz: KClass<T>): T

    /**
     * Convert an object into a JSON string.
     *
     * @param jsonObject The object to convert to JSON.
     * @param clazz The class/type of the object to convert.
     */
    fun <T : Any> toJson2(jsonObject: T, clazz: KClass<T>): String
}
