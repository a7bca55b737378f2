package app.imageurl

import app.image.AbsoluteUrl
import app.image.ImageSpec
import app.image.ImageUrlException
import app.image.ImageUrlTemplate
import app.imagerecipe.ImageUrlBuilder
import app.images.ImageUrlResolver
import result.Result2

/**
 * The resolver knows about the different classes of image URL templates that we get and the
 * URL recipes in them
 *
 * It chooses one of its strategies based on its knowledge about the templates and the recipes.
 * */
class ImageUrlTemplateResolver(
    private val imageChefImageUrlTemplatePopulator: ImageUrlBuilder,
    private val soundsSharedAssetsImageUrlTemplatePopulator: app.image.size.ImageUrlResolver,
    private val highlightImageUrlTemplatePopulator: ImageUrlResolver
) {

    companion object {
        /**
         * Anchored with $, so the recipe segment must end the URL, e.g. ".../{recipe}/foo.jpg".
         */
        private val recipeUrlRegex = Regex("/\\{recipe\\}/\\w+\\.\\w+$") // .../{recipe}/foo.extension
        private val typeSizeUrlRegex = Regex("/\\{type\\}_\\{size\\}\\.\\{format\\}$") // .../{type}_{size}.{format}
        /**
         * Not anchored at the end, so text may follow "_{variant}".
         */
        private val versionUrlRegex = Regex("/\\{version\\}/\\w+_\\{variant\\}") // .../{version}/foo_{variant}
    }

    /**
     * Patterns are tried in order and the first match wins, so a template matching several goes to
     * the earliest populator. A template matching none yields a UnknownTemplateType failure rather
     * than throwing.
     */
    fun resolve(
        imageUrlTemplate: ImageUrlTemplate,
        imageSpec: ImageSpec
    ): Result2<AbsoluteUrl, ImageUrlException> = when {
        recipeUrlRegex.containsMatchIn(imageUrlTemplate.value) -> imageChefImageUrlTemplatePopulator.buildImageUrl(imageUrlTemplate, imageSpec)
        typeSizeUrlRegex.containsMatchIn(imageUrlTemplate.value) -> soundsSharedAssetsImageUrlTemplatePopulator.generateUrl(imageUrlTemplate, imageSpec)
        versionUrlRegex.containsMatchIn(imageUrlTemplate.value) -> highlightImageUrlTemplatePopulator.resolveImage(imageUrlTemplate, imageSpec)
        else -> Result2.Failure(ImageUrlException.UnknownTemplateType)
    }
}
