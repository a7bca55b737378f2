/*
 * Shared constant false state returned when emoji support is unconfigured or failed.
 */
package app.text

internal val falseState = ConstantValueState(false)
