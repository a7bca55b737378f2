/*
 * Enumerates text modes, and Plain is the only one.
 */
package uk.co.quarator.smpan

enum class TextMode {
    Plain
}
