/*
 * Translates coded errors from media selection into the player's media error types. Most cases map
 * to a fixed error object, and only an unresolved authorization method wraps the original error.
 */
package media.resolution

import errors.AuthorizationMethodNotResolvedException
import errors.CodedError
import errors.GeoIPRestrictedError
import errors.SelectionUnavailableWithTokenError
import errors.UnauthorizedError
import errors.UnauthorizedTokenExpiredError
import errors.UnauthorizedTokenInvalidError
import media.error.ContentUnavailableError
import media.error.MediaError

class MediaSelectorErrorMapper
{
    fun mapToSmpError(mediaSelectorError: CodedError) : MediaError
    {
        // The first matching branch wins, so an error matching several listed types maps by the
        // earliest. Any other CodedError falls through to ContentError1052.
        return when (mediaSelectorError)
        {
            is GeoIPRestrictedError -> ContentUnavailableError.ContentNotInLocationError
            is AuthorizationMethodNotResolvedException -> ContentUnavailableError.MediaSelectorAuthNotResolvedError(mediaSelectorError)
            is UnauthorizedTokenExpiredError -> ContentUnavailableError.ContentError1053
            is UnauthorizedTokenInvalidError -> ContentUnavailableError.ContentError1054
            is UnauthorizedError -> ContentUnavailableError.ContentError1046
            is SelectionUnavailableWithTokenError -> ContentUnavailableError.ContentNotWorkingError
            else -> ContentUnavailableError.ContentError1052
        }
    }
}
