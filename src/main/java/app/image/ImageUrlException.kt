/*
 * Failures from filling an image URL template with an image spec, each with a fixed readable
 * message.
 */
package app.image

sealed class ImageUrlException(override val message: String) : Exception(message) {

    class TemplateSpecMismatch(imageUrlTemplate: ImageUrlTemplate, imageSpec: ImageSpec)
        : ImageUrlException("The templateUrl: ${imageUrlTemplate.value} cannot be populated " +
            "with the imageSpec of type ${imageSpec::class}")

    /**
     * This and UnknownTemplateType carry identical messages, so callers must tell them apart by
     * type.
     */
    object NoMatchingTemplate : ImageUrlException("The image url template did not match any known type")
    object UnknownTemplateType : ImageUrlException("The image url template did not match any known type")
}
