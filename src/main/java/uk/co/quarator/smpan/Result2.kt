package uk.co.quarator.smpan

sealed class Result2 {
    data class Success(val value: String) : Result2()
    /**
     * The message defaults to empty; a cause must always be given.
     */
    data class Failure(val message: String = "", val cause: FailureCause) : Result2()
}
