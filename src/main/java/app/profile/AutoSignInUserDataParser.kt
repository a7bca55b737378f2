/*
 * Turns the provider JSON into AutoSignInUserData and returns null when parsing or mapping throws.
 */
package app.profile

import app.auth.http.PromptResponse
import com.google.gson.Gson

class AutoSignInUserDataParser {

    /**
     * A missing timestamp becomes 0, a missing option becomes NOT_NOW and a missing sign-out flag
     * becomes false. A missing pseudonym throws, so parse returns null.
     */
    private fun toAutoSignInUserData(dto: AutoSignInUserDataDTO) = AutoSignInUserData(
        token = dto.token,
        tokenStoredTimestamp = dto.tokenStoredTimestamp ?: 0,
        userPseudonym = dto.userPseudonym!!,
        autoSignInOption = dto.autoSignInOption ?: PromptResponse.NOT_NOW,
        globalSignOutCalled = dto.globalSignOutCalled ?: false,
    )

    fun parse(json: String, gson: Gson) = try {
        val dto = gson.fromJson(
            json,
            AutoSignInUserDataDTO::class.java
        )
        toAutoSignInUserData(dto)
    } catch (exception: Exception) {
        null
    }
}
