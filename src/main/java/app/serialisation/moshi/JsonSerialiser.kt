package app.serialisation.moshi

import app.theme3.RequestException.GenericRequestException
import com.squareup.moshi.Moshi
import result.Result2
import result.Result2.Failure
import result.Result2.Success
import kotlin.reflect.KClass

/**
 * Wraps Moshi so callers receive Result2 rather than exceptions. Every failure becomes a
 * GenericRequestException that keeps the original exception as its cause.
 */
internal class JsonSerialiser(moshiBuilder: Moshi.Builder,
                              displayableListMoshiAdapterFactory: DisplayableListDefinitionAdapter.DisplayableListAdapterFactory,
                              moduleMoshiAdapterFactory: InlineModuleAdapterFactory,
                              displayableMoshiAdapterFactory: DisplayableAdapterFactory,
                              playableActivityMoshiAdapterFactory: PlayableActivityAdapterFactory,
                              containerActivityMoshiAdapterFactory: ContainerActivityAdapterFactory) {

    /**
     * Added factories are consulted in the order added, after any already on the supplied builder
     * and before Moshi's built-in adapters.
     */
    private val moshi = moshiBuilder
        .add(displayableListMoshiAdapterFactory)
        .add(moduleMoshiAdapterFactory)
        .add(displayableMoshiAdapterFactory)
        .add(playableActivityMoshiAdapterFactory)
        .add(containerActivityMoshiAdapterFactory)
        .build()

    /**
     * Deserialise type of [Any] from JSON to KClass as Success if completed successfully or as Failure on failure.
     *
     * @param <T> type which JSON will be deserialised to.
     * @param jsonString [String] to deserialise to type of [T].
     * @param clazz [KClass] of class which should JSON be deserialised to.
     * @return if deserialisation is successful then it is returns as [Success] with deserialised object.
     *     In case of any errors, they will be returned as [Failure].
     */
    fun <T : Any> fromJson(jsonString: String, clazz: KClass<T>): Result2<T, Exception> =
            try {
                @Suppress("EXPERIMENTAL_API_USAGE_FUTURE_ERROR")
                when (val jsonObject = moshi.adapter(clazz.java).nullSafe().fromJson(jsonString)) {
                    null -> throw NullOutputException
                    else -> Success(jsonObject)
                }
            } catch (exception: Exception) {
                // Every caught exception is wrapped, including NullOutputException. A cause
                // without a message yields "Deserialisation from JSON Failed: null".
                Failure(
                    GenericRequestException(
                        message = "Deserialisation from JSON Failed: ${exception.message}",
                        cause = exception
                    )
                )
            }

    /**
     * Serialise type of [Any] from JSON to String as Success if completed successfully or as Failure on failure.
     *
     * @param <T> type of object which will be serialised to JSON.
     * @param jsonObject the object which will be serialised to JSON.
     * @param clazz [KClass] of JSON object.
     * @return if serialisation is successful then it is returns as [Success] with serialised string.
     *     In case of any errors, they will be returned as [Failure].
     */
    fun <T : Any> toJson(jsonObject: T, clazz: KClass<T>): Result2<String, Exception> =
            try {
                @Suppress("EXPERIMENTAL_API_USAGE_FUTURE_ERROR")
                when (val jsonString = moshi.adapter(clazz.java).nullSafe().toJson(jsonObject)) {
                    null -> throw NullOutputException
                    else -> Success(jsonString)
                }
            } catch (exception: Exception) {
                Failure(
                    GenericRequestException(
                        message = "Serialisation to JSON Failed: ${exception.message}",
                        cause = exception
                    )
                )
            }

    @Suppress("EXPERIMENTAL_API_USAGE_FUTURE_ERROR")
    private object NullOutputException : Exception("Output was unexpectedly null")
}
