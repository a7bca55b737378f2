/*
 * Shared contract: each implementing error exposes exactly one ErrorKind as errorCode.
 */
package errors

interface CodedError {

    val errorCode: ErrorKind
}
