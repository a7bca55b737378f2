/*
 * Decodes a profiles HTTP response body into a ProfilesResponseDto with Gson, maps ProfileDto
 * lists into a ProfileList, and turns a RequestError into a ProfilesFetchException. Each public
 * function only delegates to a private helper of the same purpose.
 */
package uk.co.quarator.authtoolkit.profiles.network

import com.google.gson.Gson
import app.network4.HttpResponse
import app.network4.RequestError
import kotlin.text.Charsets
import auth.signout.ProfileList

fun parseResponse(response: HttpResponse<ByteArray>): ProfilesResponseDto =
    decodeProfilesResponse(response)

fun toProfiles(list: List<ProfileDto>): ProfileList = mapProfileDtos(list)

fun toLoadResult(error: RequestError): ProfilesFetchException =
    mapResultState(error)

private fun decodeProfilesResponse(
    response: HttpResponse<ByteArray>,
): ProfilesResponseDto {
    val gson = Gson()
    // The body bytes are read as UTF-8 text, and `!!` throws a NullPointerException if Gson yields
    // null, as it does for an empty body.
    return gson.fromJson(
        String(response.body, Charsets.UTF_8),
        ProfilesResponseDto::class.java,
    )!!
}

private fun mapProfileDtos(
    dtos: List<ProfileDto>,
): ProfileList = ProfileList(dtos.map(ProfileDto::toProfile))

private fun mapResultState(
    error: RequestError,
): ProfilesFetchException {
    val response = error.response
    // A RequestError that carries a response becomes a failure holding its status code; one
    // without a response becomes UnknownFailure.
    return if (response != null) {
        ProfilesFetchException.HttpStatusFailure(response.statusCode)
    } else {
        ProfilesFetchException.UnknownFailure()
    }
}
