/*
 * Categories of request failure, covering HTTP status classes, token problems, I/O, malformed data
 * and authorization resolution.
 */
package errors;

public enum ErrorKind {
    BadRequest,
    Unauthorized,
    GeoIPRestricted,
    Forbidden,
    NotFound,
    SelectionUnavailable,
    ServiceUnavailable,
    IOException,
    OtherServerError,
    Malformed,
    AuthorizationMethodNotResolved,
    UnauthorizedTokenExpired,
    UnauthorizedTokenInvalid,
    SelectionUnavailableWithToken;
}
