/*
 * Declares a singleton with no members, so only one instance exists.
 */
package app.common2

object SharedInstance
