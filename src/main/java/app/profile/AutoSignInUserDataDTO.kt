package app.profile

import app.auth.http.PromptResponse
import app.serialization.ConfigKey

data class AutoSignInUserDataDTO(
    @ConfigKey("token") val token: String,
    @ConfigKey("tokenStoredTimestamp") val tokenStoredTimestamp: Long?,
    @ConfigKey("userPseudonym") val userPseudonym: String?,
    @ConfigKey("autoSignInOption") val autoSignInOption: PromptResponse?,
    @ConfigKey("globalSignOutCalled") val globalSignOutCalled: Boolean?,
)
