package com.quarator.sounds.ui.viewmodel.factory

/**
 * A provider of playable item view models: the same role as PlayableViewModelFactory, so one
 * createPlayableViewModel serves both.
 */
interface PlayableViewModelProvider : PlayableViewModelFactory
