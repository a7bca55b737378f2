/*
 * Turns an image URL template and a spec into an absolute URL by putting a quantised recipe key
 * where the template has {recipe}. Only logo specs are handled; any other spec returns a
 * TemplateSpecMismatch failure.
 */
package app.imagerecipe

import app.image.AbsoluteUrl
import app.image.ImageSpec
import app.image.ImageUrlException
import app.image.ImageUrlTemplate
import result.Result2

class ImageUrlBuilder(
    private val recipeFactory: RecipeQuantiser
) {
    companion object

    private fun buildRecipeUrl(
        imageUrlTemplate: ImageUrlTemplate,
        logoSpec: ImageSpec.LogoSpec
    ): Result2<AbsoluteUrl, ImageUrlException> {
        val recipe = recipeFactory.quantise(logoSpec.width, logoSpec.height, logoSpec.applyBlur)

        // Every occurrence of the placeholder is replaced. A template without one comes back
        // unchanged, and this path always succeeds.
        val url = imageUrlTemplate.value.replace("{recipe}", recipe.key)

        return Result2.Success(AbsoluteUrl(url))
    }

    fun buildImageUrl(
        imageUrlTemplate: ImageUrlTemplate,
        imageSpec: ImageSpec
    ): Result2<AbsoluteUrl, ImageUrlException> {
        return when (imageSpec) {
            is ImageSpec.LogoSpec -> buildRecipeUrl(
                imageUrlTemplate, imageSpec
            )
            else -> Result2.Failure(
                ImageUrlException.TemplateSpecMismatch(imageUrlTemplate, imageSpec)
            )
        }
    }

}
