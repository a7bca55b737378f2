/*
 * A Moshi factory that picks a DisplayableDefinition subtype from the "type" field of each JSON
 * object. Five labels map to Playable, Container, BroadcastSummary, Segment and DisplayItem, and
 * any other label is read with the adapter for Unrecognised instead of failing. When writing, the
 * subtype's registered label is put in "type" ahead of its other fields.
 */
package app.serialisation.moshi

import app.serialisation.moshi.FallbackTypeAdapterFactory.withFallbackType
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.lang.reflect.Type

internal object DisplayableAdapterFactory : JsonAdapter.Factory {

    private val delegate = PolymorphicJsonAdapterFactory.of(DisplayableDefinition::class.java, "type")
        .withSubtype(DisplayableDefinition.Playable::class.java, "playable_item")
        .withSubtype(DisplayableDefinition.Container::class.java, "container_item")
        .withSubtype(DisplayableDefinition.BroadcastSummary::class.java, "broadcast_summary")
        .withSubtype(DisplayableDefinition.Segment::class.java, "segment_item")
        .withSubtype(DisplayableDefinition.DisplayItem::class.java, "display_item")
        .withFallbackType(DisplayableDefinition.Unrecognised::class.java)

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
        delegate.create(type, annotations, moshi)
}
