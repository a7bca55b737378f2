package uk.co.quarator.smpan

/**
 * The kind of exception that made a player operation fail.
 */
data class FailureCause(val exceptionType: ExceptionType)
