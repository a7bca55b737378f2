package app.debugmenu

/**
 * Watches experiment events, for the debug menu. The app runs without one.
 */
interface EventObserverService
