package app.result

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * A request to start a new [android.content.IntentSender] with options.
 *
 * @property intentSender The [android.content.IntentSender] to launch.
 * @property fillInIntent Optional intent to fill in, may be null.
 * @property flagsMask Bit mask of values to modify.
 * @property flagsValues Desired values for any bits set in `flagsMask`.
 */
@SuppressLint("BanParcelableUsage")
public class IntentSenderRequest internal constructor(
    public val intentSender: IntentSender,
    public val fillInIntent: Intent?,
    public val flagsMask: Int,
    public val flagsValues: Int
) : Parcelable {

    /**
     * Builder used to construct [IntentSenderRequest] instances.
     *
     * Constructs and initializes a builder with the provided required [intentSender] value.
     *
     * @param intentSender The [android.content.IntentSender] that corresponds to the
     * [IntentSenderRequest]
     */
    class Builder(private val intentSender: IntentSender) {
        /**
         * Defaults: no fill-in intent and a zero mask, so no flags are modified.
         */
        private var fillInIntent: Intent? = null
        private var flagsMask = 0
        private var flagsValues = 0

        /**
         * Provide a [android.content.Intent] to use as the `fillInIntent`.
         *
         * @param fillInIntent the intent to use as the `fillInIntent` parameter
         * @return the [Builder] object that called this method.
         */
        fun setFillInIntent(fillInIntent: Intent?) = apply {
            this.fillInIntent = fillInIntent
        }

        /**
         * Provide flag value overrides for use as the `flagsMask` and `flagsValues`.
         *
         * @param values Desired values for any bits set in `mask`.
         * @param mask Bit mask of values to be modified in the resulting request.
         *
         * @return the [Builder] object that called this method.
         */
        fun setFlags(values: Int, mask: Int) = apply {
            // Only bits set in mask change; e.g. mask 0b0110, values 0b0100 sets bit 2, clears bit
            // 1, leaves the rest.
            this.flagsValues = values
            this.flagsMask = mask
        }

        /**
         * Construct the [IntentSenderRequest] object's instance from the [Builder].
         *
         * @return A new instance of [IntentSenderRequest] configured based on the [Builder]
         */
        @Suppress("BuilderSetStyle")
        fun build() =
            IntentSenderRequest(intentSender, fillInIntent, flagsMask, flagsValues)
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    public override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the Parcel constructor's read order: sender, fill-in intent, mask,
     * values.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    /**
     * The !! throws if the parcel held a null sender; fillInIntent may legitimately be null.
     */
    public constructor(parcel: Parcel) : this(
        parcel.readParcelable(
            IntentSender::class.java.classLoader
        )!!,
        parcel.readParcelable(Intent::class.java.classLoader),
        parcel.readInt(),
        parcel.readInt()
    )

    public companion object {
        // Android looks up a static field named CREATOR; @JvmField exposes it as one.
        @JvmField
        public val CREATOR: Parcelable.Creator<IntentSenderRequest> =
            object : Parcelable.Creator<IntentSenderRequest> {
                public override fun createFromParcel(inParcel: Parcel) = IntentSenderRequest(inParcel)

                public override fun newArray(size: Int): Array<IntentSenderRequest?> =
                    arrayOfNulls(size)
            }
    }
}
