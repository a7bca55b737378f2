/*
 * Names two streaming protocols, Dash and Progressive, carrying no other data.
 */
package uk.co.quarator.smpan

enum class StreamingProtocol {
    Dash,
    Progressive,
}
