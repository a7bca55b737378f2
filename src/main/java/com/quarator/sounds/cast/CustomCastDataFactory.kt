/*
 * Builds the JSON custom data that goes with a Cast load from a play request and optional
 * metadata, and reads the original pid back out of such data.
 */
package com.quarator.sounds.cast

import com.quarator.sounds.playback.PlayRequest
import com.quarator.sounds.playback.metadata.PlayableMetadata
import org.json.JSONObject

/**
 * The JSONObject factory can be swapped; by default each call gets a new, empty object.
 */
class CustomCastDataFactory(private val jsonObjectCreator: () -> JSONObject = { JSONObject() }) {

    enum class CustomDataKeys(val keyString: String) {
        SECONDARY_TITLE("secondary_title"),
        CONTENT_ID_TYPE("content_id_type"),
        VPID("original_pid"),
        PID("image_identifier"),
        IS_LIVE_REWINDABLE("is_live_rewindable")
    }

    fun createCustomData(soundsPlayRequest: PlayRequest, metadata: PlayableMetadata?) : JSONObject {

        return jsonObjectCreator().apply {
            // With no metadata the secondary title is an empty string; the content id type is
            // always "vpid" and live rewind is always false.
            put(CustomDataKeys.SECONDARY_TITLE.keyString, metadata?.secondaryTitle ?: "")
            put(CustomDataKeys.CONTENT_ID_TYPE.keyString, "vpid")
            put(CustomDataKeys.VPID.keyString, soundsPlayRequest.playableId.vpid.stringValue)
            put(CustomDataKeys.PID.keyString, soundsPlayRequest.playableId.pidString)
            put(CustomDataKeys.IS_LIVE_REWINDABLE.keyString, false)
        }
    }

    fun getVpid(jsonData: JSONObject): String? {
        // Reads the value stored under the same VPID key that createCustomData writes.
        return jsonData.getString(CustomDataKeys.VPID.keyString)
    }

}
