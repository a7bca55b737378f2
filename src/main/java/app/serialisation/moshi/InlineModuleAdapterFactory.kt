/*
 * A Moshi factory for ModuleDefinition.Inline, keyed on the "type" field. Labels map to the
 * Header, Display and Fallback subtypes, and Unrecognised handles any other label.
 */
package app.serialisation.moshi

import app.serialisation.moshi.FallbackTypeAdapterFactory.withFallbackType
import com.quarator.sounds.rms.serialisation.module.ModuleDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.lang.reflect.Type

object InlineModuleAdapterFactory : JsonAdapter.Factory {

    /**
     * Both "header_module" and "inline_header_module" decode to Header. When writing, Moshi uses
     * the first label registered for a subtype, so Header is written as "header_module".
     */
    private val delegate = PolymorphicJsonAdapterFactory.of(ModuleDefinition.Inline::class.java, "type")
        .withSubtype(ModuleDefinition.Inline.Header::class.java, "header_module")
        .withSubtype(ModuleDefinition.Inline.Header::class.java, "inline_header_module")
        .withSubtype(ModuleDefinition.Inline.Display::class.java, "inline_display_module")
        .withSubtype(ModuleDefinition.Inline.Fallback::class.java, "inline_fallback_module")
        .withFallbackType(ModuleDefinition.Inline.Unrecognised::class.java)

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
        delegate.create(type, annotations, moshi)
}
