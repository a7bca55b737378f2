/*
 * Maps an id to its profile by exact, case-sensitive match on the singletons' ids; any id that
 * matches neither, including an empty one, becomes a new custom profile.
 */
package accountlinking

import accountlinking.ClientProfile.AmazonAlexaClient
import accountlinking.ClientProfile.CustomClient
import accountlinking.ClientProfile.SonosClient

fun resolve(clientId: String) : ClientProfile {
    return when (clientId) {
        SonosClient.clientId -> SonosClient
        AmazonAlexaClient.clientId -> AmazonAlexaClient
        else -> CustomClient(clientId)
    }
}
