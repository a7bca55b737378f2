package com.quarator.sounds.images

import app.image3.PopulatedUrl
import app.image4.RecipeQuantiser
import com.quarator.sounds.darkmode.DarkModeStatus
import com.quarator.sounds.util.Dimensions
import java.net.MalformedURLException
import java.net.URL

/**
 * Populates image url templates. Each method returns null when the populated text is no URL.
 */
class ImageUrlService(
        private val recipeQuantiser: RecipeQuantiser = RecipeQuantiser()
) {

    private fun toImageSource(url: String): PopulatedUrl? =
            try {
                PopulatedUrl(URL(url))
            } catch (e: MalformedURLException) {
                null
            }

    private fun recipe(width: Int, height: Int): String = recipeQuantiser.quantise(width, height).toKey()

    /**
     * The requested size is quantised before it fills {recipe}.
     */
    fun sizedImageSource(imageUrlTemplate: URL, width: Int, height: Int): PopulatedUrl? =
            toImageSource(imageUrlTemplate.toString().replace("{recipe}", recipe(width, height)))

    /**
     * A square image of size by size; null when there is no template.
     */
    fun getSizedImage(imageUrlTemplate: URL?, size: Int): PopulatedUrl? =
            imageUrlTemplate?.let { sizedImageSource(it, size, size) }

    fun templateImageSource(imageUrlTemplate: URL, image: SoundsSharedAssetSupportedImage): PopulatedUrl? =
            toImageSource(
                    imageUrlTemplate.toString()
                            .replace("{type}", image.type)
                            .replace("{size}", image.size)
                            .replace("{format}", image.format)
            )

    /**
     * Fills {version} and {variant} for the dark mode, and {recipe} for the dimensions.
     */
    fun imageSourceForDimensions(imageUrlTemplate: URL, darkModeStatus: DarkModeStatus, dimensions: Dimensions): PopulatedUrl? {
        val variant = when (darkModeStatus) {
            DarkModeStatus.DARK_MODE_LIGHT, DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE -> "light"
            DarkModeStatus.DARK_MODE_DARK, DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE -> "dark"
        }
        return toImageSource(
                imageUrlTemplate.toString()
                        .replace("{version}", "2.20.2")
                        .replace("{variant}", variant)
                        .replace("{recipe}", recipe(dimensions.width, dimensions.height))
        )
    }
}
