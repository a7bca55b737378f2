/*
 * Pairs a display label with a link string as one immutable value.
 */
package app.ui.molecules

data class CommercialLink(val label: String, val link: String)
