/*
 * A Moshi factory for ActivityDefinition.Container that reads the "type" field of each JSON
 * object. An object labelled "follow_activity" decodes as Follow, and any other label is read with
 * the adapter Moshi builds for Unrecognised rather than failing.
 */
package app.serialisation.moshi

import app.serialisation.moshi.FallbackTypeAdapterFactory.withFallbackType
import com.quarator.sounds.rms.serialisation.displayable.ActivityDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.lang.reflect.Type

object ContainerActivityAdapterFactory : JsonAdapter.Factory {

    private val delegate = PolymorphicJsonAdapterFactory.of(ActivityDefinition.Container::class.java, "type")
        .withSubtype(ActivityDefinition.Container.Follow::class.java, "follow_activity")
        .withFallbackType(ActivityDefinition.Container.Unrecognised::class.java)

    /**
     * Returns null unless the requested type is exactly Container with no qualifier annotations,
     * so Moshi goes on to its other factories.
     */
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
        delegate.create(type, annotations, moshi)
}
