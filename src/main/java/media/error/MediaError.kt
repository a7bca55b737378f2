/*
 * Contract for media errors: a string code from id plus a readable message.
 */
package media.error

interface MediaError {
    fun id(): String
    fun message(): String
}
