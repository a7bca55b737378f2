/*
 * Converts NotificationPermissionConfig to and from a JSON object with one boolean and two integer
 * properties, all required. fromJson stores each value in a nullable local as its name appears, in
 * any order, and skips unknown names. Once the object closes, any local that is still null
 * triggers missingProperty. toJson writes the three properties in declaration order through the
 * same adapters.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationPermissionConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationPermissionConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled",
            "firstOptInCooldownDays", "subsequentOptInCooldownDays")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
            emptySet(), "enabled")

    /**
     * Shared by both day-count properties, since neither carries qualifier annotations.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "firstOptInCooldownDays")

    override fun toString(): String = "GeneratedJsonAdapter(" + "NotificationPermissionConfig" + ")"

    override fun fromJson(reader: JsonReader): NotificationPermissionConfig {
        // Nullable locals let the code tell an absent property apart from a present false or zero.
        var enabled: Boolean? = null
        var firstOptInCooldownDays: Int? = null
        var subsequentOptInCooldownDays: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the option index: 0 for enabled, 1 for firstOptInCooldownDays, 2
            // for subsequentOptInCooldownDays, and -1 for any other name.
            when (reader.selectName(options)) {
                0 -> enabled = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                1 -> firstOptInCooldownDays = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("firstOptInCooldownDays",
                                "firstOptInCooldownDays", reader)
                // A JSON null here throws unexpectedNull, which is a different error from the
                // missingProperty error raised when the name is absent.
                2 -> subsequentOptInCooldownDays = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("subsequentOptInCooldownDays",
                                "subsequentOptInCooldownDays", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in the order written, so if several properties are missing, the
        // error names enabled first.
        return NotificationPermissionConfig(
                enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                firstOptInCooldownDays = firstOptInCooldownDays ?:
                        throw Util.missingProperty("firstOptInCooldownDays",
                                "firstOptInCooldownDays", reader),
                subsequentOptInCooldownDays = subsequentOptInCooldownDays ?:
                        throw Util.missingProperty("subsequentOptInCooldownDays",
                                "subsequentOptInCooldownDays", reader)
        )
    }

    /**
     * Null input throws; wrap the adapter with nullSafe() to allow writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: NotificationPermissionConfig?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("firstOptInCooldownDays")
        intAdapter.toJson(writer, value.firstOptInCooldownDays)
        writer.name("subsequentOptInCooldownDays")
        intAdapter.toJson(writer, value.subsequentOptInCooldownDays)
        writer.endObject()
    }
}
