package com.quarator.sounds.displayitem

/**
 * A source of display item view models: the same role as DisplayItemViewModelFactory, so one
 * createDisplayItemViewModel serves both.
 */
interface DisplayItemSource : DisplayItemViewModelFactory
