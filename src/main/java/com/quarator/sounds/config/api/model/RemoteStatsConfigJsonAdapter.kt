/*
 * Converts RemoteStatsConfig to and from a JSON object of seven booleans and one string, keyed by
 * the property names. fromJson collects each value into a nullable local and tracks in a bitmask
 * whether the one defaulted property, releaseDestinationIsLive, was present. It then picks a
 * constructor: the primary one when every value came from JSON, or Kotlin's default-argument
 * constructor when the default must apply, looked up by reflection and cached in constructorRef.
 * One Boolean adapter and one String adapter from the Moshi instance serve every property in both
 * directions.
 */
package com.quarator.sounds.config.api.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class RemoteStatsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteStatsConfig>() {
    /**
     * Position in this list is the index selectName returns and the when branch that handles it.
     * releaseDestinationIsLive sits at index 2 and is also the third constructor parameter, whose
     * default flag is bit 2 of mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("atiEnabled",
            "comscoreEnabled",
            "releaseDestinationIsLive",
            "radioAudioPageLabelPrefixEnabled",
            "bagReportingEnabled",
            "appsflyerAppId",
            "ukomEnabled",
            "echoEnabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "atiEnabled")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "appsflyerAppId")

    /**
     * Cache for the reflective default-argument constructor. Volatile lets a value stored by one
     * thread be seen by others, and concurrent first decodes may each look it up and store an
     * equivalent reference.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteStatsConfig>? = null

    /**
     * Every property is written, including releaseDestinationIsLive when it holds false, so output
     * from here that is read back always takes the primary-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteStatsConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("atiEnabled")
        booleanAdapter.toJson(writer, value_.atiEnabled)
        writer.name("comscoreEnabled")
        booleanAdapter.toJson(writer, value_.comscoreEnabled)
        writer.name("releaseDestinationIsLive")
        booleanAdapter.toJson(writer, value_.releaseDestinationIsLive)
        writer.name("radioAudioPageLabelPrefixEnabled")
        booleanAdapter.toJson(writer, value_.radioAudioPageLabelPrefixEnabled)
        writer.name("bagReportingEnabled")
        booleanAdapter.toJson(writer, value_.bagReportingEnabled)
        writer.name("appsflyerAppId")
        stringAdapter.toJson(writer, value_.appsflyerAppId)
        writer.name("ukomEnabled")
        booleanAdapter.toJson(writer, value_.ukomEnabled)
        writer.name("echoEnabled")
        booleanAdapter.toJson(writer, value_.echoEnabled)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RemoteStatsConfig {
        var atiEnabled: Boolean? = null
        var comscoreEnabled: Boolean? = null
        // Starts as false rather than null, so the variable is never null: the default-constructor
        // path still has a Boolean to pass in the slot the mask tells it to replace, and the !!
        // below cannot fail.
        var releaseDestinationIsLive: Boolean? = false
        var radioAudioPageLabelPrefixEnabled: Boolean? = null
        var bagReportingEnabled: Boolean? = null
        var appsflyerAppId: String? = null
        var ukomEnabled: Boolean? = null
        var echoEnabled: Boolean? = null
        // -1 has every bit set, flagging every defaultable parameter to take its default; reading
        // a key clears that parameter's bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any property, including the defaulted one, fails here rather
                // than falling back to a default.
                0 -> atiEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("atiEnabled",
                        "atiEnabled", reader)
                1 -> comscoreEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comscoreEnabled",
                        "comscoreEnabled", reader)
                2 -> {
                    releaseDestinationIsLive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("releaseDestinationIsLive",
                            "releaseDestinationIsLive", reader)
                    // -5 is ~4, so this clears bit 2 only: mask0 goes from -1 (...11111111) to -5
                    // (...11111011), marking releaseDestinationIsLive as supplied.
                    mask0 = mask0 and -5
                }
                3 -> radioAudioPageLabelPrefixEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radioAudioPageLabelPrefixEnabled",
                        "radioAudioPageLabelPrefixEnabled", reader)
                4 -> bagReportingEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bagReportingEnabled",
                        "bagReportingEnabled", reader)
                5 -> appsflyerAppId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appsflyerAppId",
                        "appsflyerAppId", reader)
                6 -> ukomEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ukomEnabled",
                        "ukomEnabled", reader)
                7 -> echoEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("echoEnabled",
                        "echoEnabled", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bit 2 is ever cleared, so mask0 is either -1 or -5. Here -5 means the key was
        // present and every argument is known, so the primary constructor is called directly
        // without reflection.
        if (mask0 == -5) {
            return RemoteStatsConfig(
                    atiEnabled  = atiEnabled ?: throw Util.missingProperty("atiEnabled", "atiEnabled",
                            reader),
                    comscoreEnabled  = comscoreEnabled ?: throw Util.missingProperty("comscoreEnabled",
                            "comscoreEnabled", reader),
                    releaseDestinationIsLive  = releaseDestinationIsLive!!,
                    radioAudioPageLabelPrefixEnabled  = radioAudioPageLabelPrefixEnabled ?: throw
                            Util.missingProperty("radioAudioPageLabelPrefixEnabled", "radioAudioPageLabelPrefixEnabled",
                                    reader),
                    bagReportingEnabled  = bagReportingEnabled ?: throw Util.missingProperty("bagReportingEnabled",
                            "bagReportingEnabled", reader),
                    appsflyerAppId  = appsflyerAppId ?: throw Util.missingProperty("appsflyerAppId",
                            "appsflyerAppId", reader),
                    ukomEnabled  = ukomEnabled ?: throw Util.missingProperty("ukomEnabled",
                            "ukomEnabled", reader),
                    echoEnabled  = echoEnabled ?: throw Util.missingProperty("echoEnabled",
                            "echoEnabled", reader)
            )
        } else {
            // The key was absent, so the constructor taking the eight values, an Int mask and a
            // marker is fetched once and reused; with bit 2 still set, it substitutes the declared
            // default false for releaseDestinationIsLive.
            val localConstructor: Constructor<RemoteStatsConfig> = this.constructorRef ?:
            RemoteStatsConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Required properties are still checked one by one in argument order, so the first
            // missing one is the one reported, starting with atiEnabled. The trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(
                    atiEnabled ?: throw Util.missingProperty("atiEnabled", "atiEnabled", reader),
                    comscoreEnabled ?: throw Util.missingProperty("comscoreEnabled", "comscoreEnabled",
                            reader),
                    releaseDestinationIsLive,
                    radioAudioPageLabelPrefixEnabled ?: throw Util.missingProperty("radioAudioPageLabelPrefixEnabled",
                            "radioAudioPageLabelPrefixEnabled", reader),
                    bagReportingEnabled ?: throw Util.missingProperty("bagReportingEnabled", "bagReportingEnabled",
                            reader),
                    appsflyerAppId ?: throw Util.missingProperty("appsflyerAppId", "appsflyerAppId", reader),
                    ukomEnabled ?: throw Util.missingProperty("ukomEnabled", "ukomEnabled", reader),
                    echoEnabled ?: throw Util.missingProperty("echoEnabled", "echoEnabled", reader),
                    mask0,
                    null
            )
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoteStatsConfig)"
    }
}
