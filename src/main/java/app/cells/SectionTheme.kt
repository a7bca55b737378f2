package app.cells

import app.ui.CarouselLayoutFactory

/**
 * The station picker of a schedule's date picker: a carousel, whose layout manager the pickers read
 * as a CarouselLayoutManager, with every other CellTheme default.
 */
class SectionTheme : CellTheme(CarouselLayoutFactory())
