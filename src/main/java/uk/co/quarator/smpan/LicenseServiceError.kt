/*
 * Error subclass that carries a LicenseServiceErrorType as its type.
 */
package uk.co.quarator.smpan

class LicenseServiceError(val type: LicenseServiceErrorType) : Error()
