/*
 * Reads and writes SoundsExperiment as a JSON object with ten named members, passing each value to
 * a Moshi adapter obtained once in the constructor. fromJson collects the values into locals,
 * requires the six identity fields, and records in a bitmask which of the four defaulted fields
 * appeared. If all four appeared, it calls the ordinary constructor. Otherwise it reflectively
 * calls the Kotlin default-argument constructor, cached in constructorCache, so absent fields take
 * their declared defaults. toJson writes all ten members in a fixed order.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import experiment.TrackingKey
import java.lang.reflect.Constructor

class SoundsExperimentJsonAdapter(moshi: Moshi) : JsonAdapter<SoundsExperiment>() {
    @Volatile
    private var constructorCache: Constructor<SoundsExperiment>? = null

    /**
     * Names are listed in the order selectName reports them, from index 0 for experimentKey to 9
     * for activationTime, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "experimentKey",
        "scope",
        "trackingKeys",
        "visitorId",
        "implementedPlatforms",
        "variants",
        "assignedVariant",
        "bucketedVariant",
        "active",
        "activationTime"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "experimentKey")
    private val scopeAdapter: JsonAdapter<ExperimentScope> = moshi.adapter(ExperimentScope::class.java, emptySet(), "scope")
    private val trackingKeysAdapter: JsonAdapter<List<TrackingKey>> = moshi.adapter(Types.newParameterizedType(List::class.java, TrackingKey::class.java), emptySet(), "trackingKeys")
    private val visitorIdAdapter: JsonAdapter<VisitorIdType> = moshi.adapter(VisitorIdType::class.java, emptySet(), "visitorId")
    private val implementedPlatformsAdapter: JsonAdapter<List<ImplementationPlatform>> = moshi.adapter(Types.newParameterizedType(List::class.java, ImplementationPlatform::class.java), emptySet(), "implementedPlatforms")
    private val variantsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "variants")
    /**
     * Shared by assignedVariant, bucketedVariant and activationTime. Its null result is stored as
     * is, whereas every stringAdapter result is checked and rejected when null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "assignedVariant")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "active")

    override fun fromJson(reader: JsonReader): SoundsExperiment {
        var experimentKey: String? = null
        var scope: ExperimentScope? = null
        var trackingKeys: List<TrackingKey>? = null
        var visitorId: VisitorIdType? = null
        var implementedPlatforms: List<ImplementationPlatform>? = null
        var variants: List<String>? = null
        var assignedVariant: String? = null
        var bucketedVariant: String? = null
        var active = false
        var activationTime: String? = null
        // Cleared bits mark the optional properties that were present in the JSON
        var constructorIndex = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // For the required fields, an explicit JSON null throws at once, while a repeated
                // name simply overwrites the earlier value.
                0 -> experimentKey = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("experimentKey", "experimentKey", reader)

                1 -> scope = this.scopeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope", reader)

                2 -> trackingKeys = this.trackingKeysAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackingKeys", "trackingKeys", reader)

                3 -> visitorId = this.visitorIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visitorId", "visitorId", reader)

                4 -> implementedPlatforms = this.implementedPlatformsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("implementedPlatforms", "implementedPlatforms", reader)

                5 -> variants = this.variantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("variants", "variants", reader)

                6 -> {
                    assignedVariant = this.nullableStringAdapter.fromJson(reader)
                    // 0x40 is bit 6, the seventh parameter. Clearing it makes the default
                    // constructor use the parsed value, even when that value is null.
                    constructorIndex = constructorIndex and 0x40.inv()
                }

                7 -> {
                    bucketedVariant = this.nullableStringAdapter.fromJson(reader)
                    constructorIndex = constructorIndex and 0x80.inv()
                }

                8 -> {
                    // A JSON null for active is rejected rather than turned into false; false
                    // comes only from the member being absent.
                    val active_: Boolean? = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active", "active", reader)
                    active = active_ ?: false
                    constructorIndex = constructorIndex and 0x100.inv()
                }

                9 -> {
                    val activationTime_ = this.nullableStringAdapter.fromJson(reader)
                    activationTime = activationTime_
                    constructorIndex = constructorIndex and 0x200.inv()
                }

                -1 -> {
                    // Unknown members are discarded with their values, so additional members do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -961 is -1 with bits 0x40, 0x80, 0x100 and 0x200 cleared (960 in total). This means all
        // four defaulted fields were present, so the plain constructor can take them directly.
        if (constructorIndex == -961) {
            return SoundsExperiment(
                experimentKey ?: throw Util.missingProperty("experimentKey", "experimentKey", reader),
                scope ?: throw Util.missingProperty("scope", "scope", reader),
                trackingKeys ?: throw Util.missingProperty("trackingKeys", "trackingKeys", reader),
                visitorId ?: throw Util.missingProperty("visitorId", "visitorId", reader),
                implementedPlatforms ?: throw Util.missingProperty("implementedPlatforms", "implementedPlatforms", reader),
                variants ?: throw Util.missingProperty("variants", "variants", reader),
                assignedVariant,
                bucketedVariant,
                active,
                activationTime
            )
        }

        // The synthetic constructor takes the ten properties plus two more slots. One is an Int
        // mask whose set bits select each parameter's declared default. The other is a
        // DefaultConstructorMarker slot, passed as null.
        val localConstructor = constructorCache ?: SoundsExperiment::class.java.getDeclaredConstructor(
            String::class.java,
            ExperimentScope::class.java,
            List::class.java,
            VisitorIdType::class.java,
            List::class.java,
            List::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            constructorCache = it
        }

        // Example: the six required members plus "active": true leave constructorIndex at -1 and
        // not 0x100, which is -257. As a result, assignedVariant, bucketedVariant and
        // activationTime get their null defaults while active is true. A missing required field
        // still throws here, before the constructor is invoked.
        return localConstructor.newInstance(
            experimentKey ?: throw Util.missingProperty("experimentKey", "experimentKey", reader),
            scope ?: throw Util.missingProperty("scope", "scope", reader),
            trackingKeys ?: throw Util.missingProperty("trackingKeys", "trackingKeys", reader),
            visitorId ?: throw Util.missingProperty("visitorId", "visitorId", reader),
            implementedPlatforms ?: throw Util.missingProperty("implementedPlatforms", "implementedPlatforms", reader),
            variants ?: throw Util.missingProperty("variants", "variants", reader),
            assignedVariant,
            bucketedVariant,
            active,
            activationTime,
            constructorIndex,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SoundsExperiment?) {
        // A null value throws instead of being written as JSON null. Otherwise all ten members are
        // written in the same order as options, so the output always includes the defaulted
        // fields.
        value_?.let {
            writer.beginObject()

            writer.name("experimentKey")
            stringAdapter.toJson(writer, it.experimentKey)

            writer.name("scope")
            scopeAdapter.toJson(writer, it.scope)

            writer.name("trackingKeys")
            trackingKeysAdapter.toJson(writer, it.trackingKeys)

            writer.name("visitorId")
            visitorIdAdapter.toJson(writer, it.visitorId)

            writer.name("implementedPlatforms")
            implementedPlatformsAdapter.toJson(writer, it.implementedPlatforms)

            writer.name("variants")
            variantsAdapter.toJson(writer, it.variants)

            writer.name("assignedVariant")
            nullableStringAdapter.toJson(writer, it.assignedVariant)

            writer.name("bucketedVariant")
            nullableStringAdapter.toJson(writer, it.bucketedVariant)

            writer.name("active")
            booleanAdapter.toJson(writer, it.active)

            writer.name("activationTime")
            nullableStringAdapter.toJson(writer, it.activationTime)

            writer.endObject()
        } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String = "GeneratedJsonAdapter(SoundsExperiment)"
}
