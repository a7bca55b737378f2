/*
 * Thrown on zero measured width; renderField catches it and falls back.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist.celllayout

internal class UnmeasurableViewException(message: String) : Exception(message)
