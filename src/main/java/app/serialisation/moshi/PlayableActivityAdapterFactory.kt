/*
 * A Moshi factory for ActivityDefinition.Playable. An object whose "type" is "favourite_activity"
 * decodes as Favourite, and any other label is read with the adapter for Unrecognised.
 */
package app.serialisation.moshi

import app.serialisation.moshi.FallbackTypeAdapterFactory.withFallbackType
import com.quarator.sounds.rms.serialisation.displayable.ActivityDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.lang.reflect.Type

object PlayableActivityAdapterFactory : JsonAdapter.Factory {
    private val delegate = PolymorphicJsonAdapterFactory.of(ActivityDefinition.Playable::class.java, "type")
        .withSubtype(ActivityDefinition.Playable.Favourite::class.java, "favourite_activity")
        .withFallbackType(ActivityDefinition.Playable.Unrecognised::class.java)

    /**
     * Returns null for any type other than Playable itself, or for requests with annotations, so
     * Moshi tries its later factories.
     */
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
        delegate.create(type, annotations, moshi)
}
