/*
 * Resolves an optional UI image URL template, with width, height and blur, into an absolute URL
 * through a resolver obtained from the provider factory; a null template or a non-success result
 * gives null.
 */
package app.ui.molecules

import app.image.AbsoluteUrl
import app.image.ImageSpec
import app.imageurl.ImageUrlTemplateProvider
import app.imageurl.ImageUrlTemplateResolver
import result.Result2

class ImageLoader {
    private val loader: ImageUrlTemplateResolver = ImageUrlTemplateProvider.Factory.getImageUrlTemplateService().imageUrlTemplateService

    /**
     * Rewraps the string in the image module's template type, which the resolver accepts.
     */
    private fun ImageUrlTemplate.buildRequest() = app.image.ImageUrlTemplate(value)

    fun loadImage(imageUrlTemplate: ImageUrlTemplate?, recipeWidth: Int, recipeHeight: Int, blur: Boolean): AbsoluteUrl? =
        when (
            val resp = imageUrlTemplate?.let {
                loader.resolve(it
                    .buildRequest(), ImageSpec.LogoSpec(recipeWidth, recipeHeight, blur))
            }
        ) {
            is Result2.Success -> {
                resp.payload
            }
            else -> null
        }
}
