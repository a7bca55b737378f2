/*
 * Marks the primary menu item's stats rule; the class holds no state or members.
 */
package app.menu

class PrimaryMenuVisibilityRule : MenuVisibilityRule
