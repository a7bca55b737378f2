/*
 * Carries one media error in an immutable public property.
 */
package media.resolution

import media.error.MediaError

class SmpErrorState(val smpError: MediaError)
