package uk.co.quarator.smpan

/**
 * The client asking for a licence, as reported to licence monitoring.
 */
data class Client(val clientName: String, val clientVersion: String)
