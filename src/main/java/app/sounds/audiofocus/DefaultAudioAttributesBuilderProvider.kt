/*
 * Holds one AudioAttributes.Builder per instance and returns that same builder on every call.
 */
package app.sounds.audiofocus

import android.media.AudioAttributes

class DefaultAudioAttributesBuilderProvider : AudioAttributesBuilderProvider {

    private val attributesBuilder = AudioAttributes.Builder()

    override fun getAttributesBuilder() = attributesBuilder

}
