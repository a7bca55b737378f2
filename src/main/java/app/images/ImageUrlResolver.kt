/*
 * Fills an image URL template for highlight specs by substituting the app version for {version}
 * and "dark" or "light" for {variant}. Any other spec kind returns a TemplateSpecMismatch failure
 * instead of throwing.
 */
package app.images

import app.image.AbsoluteUrl
import app.image.ImageSpec
import app.image.ImageUrlException
import app.image.ImageUrlTemplate
import result.Result2

object ImageUrlResolver {

    fun resolveImage(
        imageUrlTemplate: ImageUrlTemplate,
        imageSpec: ImageSpec
    ): Result2<AbsoluteUrl, ImageUrlException> {
        return when (imageSpec) {
            is ImageSpec.HighlightSpec -> {
                // replace swaps every occurrence. For example, "x/{variant}/{version}" with
                // version 6.1 and dark mode on becomes "x/dark/6.1".
                Result2.Success(
                    AbsoluteUrl(
                        imageUrlTemplate.value
                            .replace(
                                "{version}",
                                imageSpec.appVersion
                            )
                            .replace(
                                "{variant}",
                                if (imageSpec.isDarkModeEnabled) "dark" else "light"
                            )
                    )
                )
            }
           else -> Result2.Failure(
               ImageUrlException.TemplateSpecMismatch(
                   imageUrlTemplate,
                   imageSpec
               )
           )

        }
    }
}
