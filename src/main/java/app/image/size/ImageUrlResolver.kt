/*
 * Turns an image spec into an absolute URL by filling a template's placeholders. generateUrl asks
 * generateImage for the type, size label and format, where chromecast specs map to a background
 * size and logo specs to a colour size. It then substitutes those values into the template text.
 * Highlight specs yield no data and are reported as a template and spec mismatch.
 */
package app.image.size

import app.image.AbsoluteUrl
import app.image.ImageSpec
import app.image.ImageUrlException
import app.image.ImageUrlTemplate
import result.Result2

class ImageUrlResolver(
    private val colourSizeMatcher: ColourSizeMatcher,
    private val backgroundSizeMatcher: BackgroundSizeMatcher,
) {

    /**
     * Values substituted for the {type}, {size} and {format} placeholders.
     */
    private data class PopulationData(
        val type: String,
        val size: String,
        val format: String,
    )

    private fun backgroundData(imageSpec: ImageSpec.ChromecastSpec): PopulationData {
        val matchedSize = backgroundSizeMatcher.matchSize(imageSpec.width, imageSpec.height)
        return PopulationData("background", matchedSize.label, "png")
    }

    private fun colourData(imageSpec: ImageSpec.LogoSpec): PopulationData {
        val matchedSize = colourSizeMatcher.matchSize(imageSpec.width, imageSpec.height)
        return PopulationData("colour", matchedSize.label, "png")
    }

    private fun generateImage(imageSpec: ImageSpec): Result2<PopulationData, ImageUrlException> {
        return when (imageSpec) {
            is ImageSpec.ChromecastSpec -> Result2.Success(backgroundData(imageSpec))
            is ImageSpec.LogoSpec -> Result2.Success(colourData(imageSpec))
            is ImageSpec.HighlightSpec -> Result2.Failure(ImageUrlException.NoMatchingTemplate)
        }
    }

    fun generateUrl(
        imageUrlTemplate: ImageUrlTemplate,
        imageSpec: ImageSpec
    ): Result2<AbsoluteUrl, ImageUrlException> {
        return when (val result = generateImage(imageSpec)) {
            is Result2.Success -> {
                val populationData = result.payload

                val templateValue = imageUrlTemplate.value

                // Every occurrence of each placeholder is replaced, and a placeholder absent from
                // the template is simply skipped, e.g. a template holding only {size} ignores type
                // and format.
                val urlString = templateValue
                    .replace("{type}", populationData.type)
                    .replace("{size}", populationData.size)
                    .replace("{format}", populationData.format)

                Result2.Success(AbsoluteUrl(urlString))
            }
            is Result2.Failure -> {
                // The NoMatchingTemplate error is replaced by one that carries both the template
                // and the spec.
                Result2.Failure(ImageUrlException.TemplateSpecMismatch(imageUrlTemplate, imageSpec))
            }
        }
    }

    companion object {
    }
}
