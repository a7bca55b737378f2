/*
 * Turns an optional image URL template and target dimensions into an absolute URL by handing them
 * to a resolver fetched from the provider factory; a missing template or any result that is not a
 * success becomes null.
 */
package app.ui.molecules

import app.image.AbsoluteUrl
import app.image.ImageSpec
import app.image.ImageUrlException
import app.image.ImageUrlTemplate as ImageUrlTemplateRequest
import app.imageurl.ImageUrlTemplateProvider
import app.imageurl.ImageUrlTemplateResolver
import result.Result2 as Result

class ImageUrlBuilder {
    /**
     * Looked up when the builder is constructed, so every call on one instance reuses the same
     * resolver.
     */
    private val imageLoader: ImageUrlTemplateResolver = ImageUrlTemplateProvider.Factory.getImageUrlTemplateService().imageUrlTemplateService

    fun buildImageUrl(
        imageUrlTemplate: ImageUrlTemplate?,
        recipeWidth: Int,
        recipeHeight: Int,
        isForChromecast: Boolean
    ): AbsoluteUrl? {
        val result = imageUrlTemplate?.let { it: ImageUrlTemplate ->
            imageLoader.run {
                val request = it.toRequest()  // Convert ImageUrlTemplate to Request
                // The flag only picks the spec type, and both branches pass width and height
                // unchanged: 300 by 200 becomes ChromecastSpec(300, 200) or LogoSpec(300, 200).
                resolve(
                    request,
                    if (isForChromecast) {
                        ImageSpec.ChromecastSpec(
                            recipeWidth,
                            recipeHeight
                        )
                    } else {
                        ImageSpec.LogoSpec(
                            recipeWidth,
                            recipeHeight
                        )
                    }
                )
            }
        }

        // A null template or a non-Success result both yield null, so callers see a failure only
        // as a missing URL.
        return (result as? Result.Success<AbsoluteUrl, ImageUrlException>)?.payload
    }

    private fun ImageUrlTemplate.toRequest(): ImageUrlTemplateRequest {
        return ImageUrlTemplateRequest(this.value)
    }
}
