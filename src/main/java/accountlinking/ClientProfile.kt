/*
 * Models a linked client: two singleton profiles fix an id, name and domain, and any other id gets
 * a custom profile whose name and domain are empty.
 */
package accountlinking

import java.util.Locale

sealed class ClientProfile(
    clientId: String,
    val clientName: String,
    val privacyPolicy: String) {

    var clientId: String = clientId
        private set

    /**
     * Built from the domain, so a custom profile yields only the prefix.
     */
    val websiteUrl: String = "https://www.$privacyPolicy"
    val normalizedName : String = clientName.lowercase(Locale.ROOT)

    object AmazonAlexaClient : ClientProfile(
    "amazonAlexa", "Alexa", "amazon.co.uk")

    object SonosClient : ClientProfile(
    "sonos", "Sonos", "sonos.com")

    class CustomClient(clientId: String) : ClientProfile(clientId, "", "")
}
