/*
 * Stateless singleton error that carries only the GeoIPRestricted error code.
 */
package errors

object GeoIPRestrictedError: CodedError {

    override val errorCode = ErrorKind.GeoIPRestricted
}
