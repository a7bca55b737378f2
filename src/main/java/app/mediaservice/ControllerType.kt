/*
 * Kinds of external controller that PlayerControls logs with their own click types.
 */
package app.mediaservice

enum class ControllerType {
	AUTO
}
