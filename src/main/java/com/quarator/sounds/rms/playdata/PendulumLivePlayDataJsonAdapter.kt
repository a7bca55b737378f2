/*
 * Converts PendulumLivePlayData to and from JSON through Moshi. fromJson reads each field into a
 * nullable local while walking the object, then checks that every required field was found before
 * calling the constructor. toJson writes all six names in a fixed order. The three delegate
 * adapters are shared across fields: one for strings, one for Int and one for the play mode.
 */
package com.quarator.sounds.rms.playdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PendulumLivePlayDataJsonAdapter(moshi: Moshi) : JsonAdapter<PendulumLivePlayData>() {
    /**
     * Positions in this list are the indices selectName returns, so branch 0 is action and branch
     * 5 is version_pid; reordering this list means moving the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "action", "elapsed_time", "resource_type", "play_mode", "pid", "version_pid"
    )

    /**
     * Reused for action, resource_type, pid and version_pid, and any null it yields triggers
     * unexpectedNull in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "elapsedTime")

    /**
     * Branch 3 stores whatever this adapter yields with no null check, so playMode stays nullable.
     */
    private val playModeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "playMode")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PendulumLivePlayData").append(')')
    }

    override fun fromJson(reader: JsonReader): PendulumLivePlayData {
        var action: String? = null
        var elapsedTime: Int? = null
        var resourceType: String? = null
        var playMode: String? = null
        var pid: String? = null
        var vpid: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                1 -> elapsedTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("elapsedTime", "elapsed_time", reader)
                2 -> resourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceType", "resource_type", reader)
                3 -> playMode = playModeAdapter.fromJson(reader)
                4 -> pid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pid", "pid", reader)
                5 -> vpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "version_pid", reader)
                -1 -> {
                    // Fields outside the six known names are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required local that is still null after the loop means its name never appeared, and
        // missingProperty reports both the Kotlin and JSON names. playMode passes straight
        // through, so a missing play_mode becomes null.
        return PendulumLivePlayData(
            action = action ?: throw Util.missingProperty("action", "action", reader),
            elapsedTime = elapsedTime ?: throw Util.missingProperty("elapsedTime", "elapsed_time", reader),
            resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resource_type", reader),
            playMode = playMode,
            pid = pid ?: throw Util.missingProperty("pid", "pid", reader),
            vpid = vpid ?: throw Util.missingProperty("vpid", "version_pid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PendulumLivePlayData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("elapsed_time")
        intAdapter.toJson(writer, value_.elapsedTime)
        writer.name("resource_type")
        stringAdapter.toJson(writer, value_.resourceType)
        writer.name("play_mode")
        playModeAdapter.toJson(writer, value_.playMode)
        writer.name("pid")
        stringAdapter.toJson(writer, value_.pid)
        writer.name("version_pid")
        stringAdapter.toJson(writer, value_.vpid)
        writer.endObject()
    }
}
