/*
 * Exception type that keeps its error text in a private property.
 */
package uk.co.quarator.authtoolkit.notifications

class NotificationsRegistrationUnknownException(private val  errorMessage: String): Exception()
