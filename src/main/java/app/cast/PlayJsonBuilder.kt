/*
 * Turns a playback request and optional metadata into the JSON payload for a cast session, and
 * reads the vpid back out of that payload.
 */
package app.cast

import app.playback.model.PlaybackRequest
import com.quarator.sounds.legacymetadata.PlayableMetadata
import org.json.JSONObject

class PlayJsonBuilder(
	private val jsonObjectCreator: () -> JSONObject = { JSONObject() }
) {
	companion object

	fun buildPlayJson(playRequest: PlaybackRequest, metadata: PlayableMetadata?): JSONObject {
		// The injected creator supplies the object to fill; null metadata gives an empty secondary
		// title.
		return jsonObjectCreator().apply {
			put(PlayJsonKey.SECONDARY_TITLE.key, metadata?.secondaryTitle ?: "")
			put(PlayJsonKey.CONTENT_ID_TYPE.key, "vpid")
			put(PlayJsonKey.VPID.key, playRequest.playableId.vpid.value)
			put(PlayJsonKey.PID.key, playRequest.playableId.pid.value)
			put(PlayJsonKey.IS_LIVE_REWINDABLE.key, false)
		}
	}

	// Reads back the value that buildPlayJson stores under the VPID key.
	fun getVpid(jsonData: JSONObject): String? {
		return jsonData.getString(PlayJsonKey.VPID.key)
	}

	enum class PlayJsonKey(val key: String) {
		SECONDARY_TITLE("secondary_title"),
		CONTENT_ID_TYPE("content_id_type"),
		VPID("original_pid"),
		PID("image_identifier"),
		IS_LIVE_REWINDABLE("is_live_rewindable")
	}
}
