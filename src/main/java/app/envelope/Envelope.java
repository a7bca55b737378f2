/*
 * Wraps one Payload in an immutable Envelope assembled through Builder, and encodes it to bytes by
 * passing itself to ProtoEncoderDoNotUse.encode.
 */
package app.envelope;

import proto.Tag;

import com.google.firebase.messaging.ProtoEncoderDoNotUse;

/**
 * Envelope that wraps a single payload and can be encoded to bytes.
 */
public final class Envelope {

    /**
     * Created once at class load from an untouched Builder, so its payload is null.
     */
    private static final Envelope EMPTY = newBuilder().build();

    private final Payload payload;

    public static final class Builder {

        private Payload payload = null;

        Builder() {
        }

        public Envelope build() {
            return new Envelope(payload);
        }

        /**
         * Returns the builder so that calls chain, as in newBuilder().setPayload(p).build().
         */
        public Builder setPayload(Payload payload) {
            this.payload = payload;
            return this;
        }
    }

    Envelope(Payload payload) {
        this.payload = payload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Tag(tag = 1)
    public Payload getPayload() {
        return this.payload;
    }

    public byte[] toByteArray() {
        return ProtoEncoderDoNotUse.encode(this);
    }
}
