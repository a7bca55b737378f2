package app.home.modules

/**
 * Marks the view wrappers that module and cell holders are built from; the holder creators pick
 * the holder by the wrapper's concrete type.
 */
interface CellView
