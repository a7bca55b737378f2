package app.echo

/**
 * Watches the statistics events sent to echo, for the debug menu. The app runs without one.
 */
interface EchoEventObserverService
