package app.json

/**
 * Exception wrapping an underlying exception.
 */
class JsonWrapperException(exception : Exception): Exception(exception)
