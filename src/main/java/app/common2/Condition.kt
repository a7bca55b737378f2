/*
 * Declares a single check of whether something is currently active.
 */
package app.common2

interface Condition {
  fun isActive(): Boolean
}
