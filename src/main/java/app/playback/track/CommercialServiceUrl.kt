/*
 * Holds a label and URL pair; TrackDetails carries a list of these.
 */
package app.playback.track

data class CommercialServiceUrl(val label:String, val url:String)
