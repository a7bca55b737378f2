package com.quarator.sounds.util

/**
 * The outcome of a call: a Success with its value, or a Failure with its error.
 */
sealed class Result2<out T>

data class Success<out T>(val value: T) : Result2<T>()

data class Failure(val error: Throwable) : Result2<Nothing>()
