/*
 * Adds a fallback subtype to PolymorphicJsonAdapterFactory so that unknown labels decode into a
 * chosen class instead of failing.
 */
package app.serialisation.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * Simple fallback solution for [PolymorphicJsonAdapterFactory].
 */
object FallbackTypeAdapterFactory {

    /**
     * The fallback adapter is looked up again, from whichever Moshi instance calls create, each
     * time create runs.
     */
    fun <T> PolymorphicJsonAdapterFactory<T>.withFallbackType(fallbackSubtype: Class<out T>): JsonAdapter.Factory =
        JsonAdapter.Factory { type, annotations, moshi ->
            this.withFallbackJsonAdapter(moshi.adapter<Any>(fallbackSubtype as java.lang.reflect.Type))
                .create(type, annotations, moshi)
        }
}
