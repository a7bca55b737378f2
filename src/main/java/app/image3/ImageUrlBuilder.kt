/*
 * Fills placeholders in an image URL template to produce a concrete URL. Each method turns the
 * template into a string, swaps its own placeholders by plain text replacement, and re-parses the
 * result with ArtworkUrls.toUrlOrNull. A null from that parse becomes a null PopulatedUrl.
 * Placeholders missing from the template are left as they are, and placeholders a method does not
 * handle stay in the output.
 */
package app.image3

import app.common2.ArtworkUrls
import com.quarator.sounds.darkmode.DarkModeStatus
import app.image4.RecipeQuantiser
import com.quarator.sounds.images.SoundsSharedAssetSupportedImage
import java.net.URL

@Deprecated("com.quarator.sounds.imageurltemplate.service.ImageUrlTemplateService")
class ImageUrlBuilder(
    private val recipeFactory: RecipeQuantiser = RecipeQuantiser()
) {
    companion object {
    }

    fun withVariant(imageUrlTemplate: URL, darkModeStatus: DarkModeStatus): PopulatedUrl? {
        // Both the explicit modes and the device-setting modes fold into just two variant words,
        // light and dark.
        val variant: String = when (darkModeStatus) {
            DarkModeStatus.DARK_MODE_LIGHT, DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE -> "light"
            DarkModeStatus.DARK_MODE_DARK, DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE -> "dark"
        }
        // The version put into every URL is fixed here, not read from the template or the device.
        val version: String = "2.20.2"
        return ArtworkUrls.toUrlOrNull(imageUrlTemplate.toString().replace("{version}", version).replace("{variant}", variant))?.let { PopulatedUrl(it) }
    }

    fun withSize(imageUrlTemplate: URL, size: Int): PopulatedUrl? {
        // A square request, so withSize(template, 450) becomes withDimensions with width 450 and
        // height 450.
        return withDimensions(imageUrlTemplate, width = size, height = size)
    }

    fun withDimensions(imageUrlTemplate: URL, width: Int, height: Int): PopulatedUrl? {
        // The requested size is passed through the quantiser, and the key of the recipe it
        // returns, not the raw width and height, replaces {recipe}.
        val recipe = recipeFactory.quantise(width, height)
        return ArtworkUrls.toUrlOrNull(imageUrlTemplate.toString().replace("{recipe}", recipe.toKey()))?.let { PopulatedUrl(it) }
    }

    fun withImageType(imageUrlTemplate: URL, imageType: SoundsSharedAssetSupportedImage): PopulatedUrl? {
        // Type, size and format are replaced in sequence, using the string fields of the supported
        // image.
        val populatedUrl = ArtworkUrls.toUrlOrNull(
            imageUrlTemplate.toString()
                .replace("{type}", imageType.type)
                .replace("{size}", imageType.size)
                .replace("{format}", imageType.format)
        )
        return populatedUrl?.let { PopulatedUrl(it) }
    }

}
