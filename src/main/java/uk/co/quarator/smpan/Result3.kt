package uk.co.quarator.smpan

sealed class Result3 {
    /**
     * As a data class property, this array is compared by reference, not content, in equals.
     */
    data class Success(val value: ByteArray) : Result3()
    data class Failure(val message: String = "", val cause: FailureCause) : Result3()
}
