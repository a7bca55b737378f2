/*
 * Supplies the AudioAttributes.Builder that AudioFocusManager sets to media usage and builds on
 * the newer platform path.
 */
package app.sounds.audiofocus

import android.media.AudioAttributes

interface AudioAttributesBuilderProvider {

    fun getAttributesBuilder(): AudioAttributes.Builder

}
