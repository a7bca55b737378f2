/*
 * Describes one track, whether it is playing, and its commercial service links.
 */
package app.playback.track

data class TrackDetails(val id: String, val trackNumber: String, val artist: String, val trackName: String, val isPlaying: Boolean, val commercialServiceUrl:List<CommercialServiceUrl>)
