package app.container4

/**
 * A row of a module list; impression tracking and the adapters tell the kinds apart by type.
 */
interface DisplayableViewModel
