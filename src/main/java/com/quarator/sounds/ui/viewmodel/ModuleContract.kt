package com.quarator.sounds.ui.viewmodel

/**
 * Marks the view model of one module of a module list.
 */
interface ModuleContract
