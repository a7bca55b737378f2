/*
 * Carries the template resource and the names that PacView formats into the track accessibility
 * label.
 */
package app.ui.pac

data class TrackAccessibilityLabel(val labelTemplateResId: Int, val trackName: String, val artistName: String)
