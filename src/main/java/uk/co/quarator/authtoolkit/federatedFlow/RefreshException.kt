/*
 * Refresh failure exception carrying an integer error code and a message string.
 */
package uk.co.quarator.authtoolkit.federatedFlow

internal data class RefreshException(val errorCode: Int, val errorMessage: String) : Exception()
