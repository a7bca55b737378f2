package com.quarator.sounds.ui.view.sleeptimer

/**
 * One sleep timer choice: its label, how many minutes it runs, and whether it is the chosen one.
 */
class SleepTimerOption(val label: String, val minutes: Int, var selected: Boolean)
