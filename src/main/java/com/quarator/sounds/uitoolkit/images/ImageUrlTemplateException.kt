/*
 * Sealed set of errors raised when an image URL template cannot be filled: a spec the template
 * does not support, or a template that matches no known type.
 */
package com.quarator.sounds.uitoolkit.images

import app.image.ImageSpec
import app.image.ImageUrlTemplate

sealed class ImageUrlTemplateException(override val message: String) : Exception(message) {
  /**
   * The message includes the template's value and the runtime class of the rejected spec.
   */
  class ImageSpecNotSupported(
    imageUrlTemplate: ImageUrlTemplate,
    imageSpec: ImageSpec
  ) :
    ImageUrlTemplateException("The templateUrl: ${imageUrlTemplate.value} cannot be populated with the imageSpec of type ${imageSpec::class}")

  object ImageUrlTemplateNotRecognisedException : ImageUrlTemplateException("The image url template did not match any known type")

  object HighlightImageSpecNotSupported : ImageUrlTemplateException("The image url template did not match any known type")
}
