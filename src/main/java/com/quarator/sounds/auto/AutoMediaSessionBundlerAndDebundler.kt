/*
 * Stores an AutoMediaSessionInfo in an Android Bundle as two JSON strings, the playable id and its
 * metadata, each under an enum key's name, and rebuilds it from those strings. writeToBundle and
 * fromBundle must share the same key names and a compatible JSON parser for the round trip to
 * work.
 */
package com.quarator.sounds.auto

import android.os.Bundle
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.metadata.PlayableMetadata

class AutoMediaSessionBundlerAndDebundler(private val jsonParser: JsonParser) {

    private enum class AutoMediaSessionBundleKey {
        PLAYABLE_ID_KEY, PLAYABLE_METADATA, AUTO_MENU_ITEM_ID
    }

    /**
     * Throws IllegalArgumentException if either string is missing, before any parsing of the other
     * is attempted.
     */
    fun fromBundle(bundle: Bundle): AutoMediaSessionInfo {
        // The key is the enum constant's name, e.g. "PLAYABLE_ID_KEY".
        val playableIdString = bundle.getString(AutoMediaSessionBundleKey.PLAYABLE_ID_KEY.name)
                ?: throw IllegalArgumentException("playableId should never be null when populating the AutoMediaSessionInfo")
        val playableId: PlayableId = jsonParser.fromJson(playableIdString, PlayableId::class)

        val playableMetadataString = bundle.getString(AutoMediaSessionBundleKey.PLAYABLE_METADATA.name)
                ?: throw IllegalArgumentException("playableMetadata should never be null when populating the AutoMediaSessionInfo")
        val playableMetadata = jsonParser.fromJson(playableMetadataString, PlayableMetadata::class)
        return AutoMediaSessionInfo(playableId, playableMetadata)
    }

    /**
     * Overwrites any existing values under the two keys and leaves other bundle entries alone.
     */
    fun writeToBundle(bundle: Bundle, data: AutoMediaSessionInfo) {
        val playableIdAsString = jsonParser.toJson(data.playableId, PlayableId::class)
        val playableMetadataAsString = jsonParser.toJson(data.playableMetadata, PlayableMetadata::class)
        with(bundle) {
            putString(AutoMediaSessionBundleKey.PLAYABLE_ID_KEY.name, playableIdAsString)
            putString(AutoMediaSessionBundleKey.PLAYABLE_METADATA.name, playableMetadataAsString)
        }
    }
}
