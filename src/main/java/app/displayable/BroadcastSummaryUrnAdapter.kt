/*
 * Builds a BroadcastId from a broadcast urn, choosing episode or clip from the urn's type segment
 * and taking the programme pid from its last colon-separated part.
 */
package app.displayable

import app.broadcast.BroadcastId
import app.broadcast.BroadcastPid
import app.broadcast.ProgrammePid

object BroadcastSummaryUrnAdapter {

	fun parseBroadcastUrn(urn: String, broadcastPidString: String): BroadcastId {
		// For "a:clip:p1" this gives "p1"; a urn with no colon gives an empty pid.
		val programmePid: String = urn.substringAfterLast(":", "")

		// Urns that name no known type are treated as episodes
		val broadcastType = BroadcastUrnType.entries.firstOrNull { enumType ->
			urn.contains(":${enumType.urnIdentifier}:")
		} ?: BroadcastUrnType.EPISODE

		return when (broadcastType) {
			BroadcastUrnType.EPISODE -> {
				BroadcastId.EpisodeBroadcastId(
					broadcastId = BroadcastPid(broadcastPidString),
					programmePid = ProgrammePid(programmePid)
				)
			}

			BroadcastUrnType.CLIP -> {
				BroadcastId.ClipBroadcastId(
					broadcastId = BroadcastPid(broadcastPidString),
					programmePid = ProgrammePid(programmePid)
				)
			}
		}
	}

	/**
	 * Entries are tried in declaration order, so a urn that holds both segments counts as an
	 * episode.
	 */
	private enum class BroadcastUrnType(val urnIdentifier: String) {
		EPISODE("episode"),
		CLIP("clip")
	}

}
