/*
 * Holds a Protocol Buffers lite message with seven optional fields: an algorithm enum, a repeated
 * list of key id byte strings, provider, content id, track type, policy, and a crypto period
 * index. Instances are built through the nested Builder or parsed from bytes through the static
 * parseFrom overloads. Both routes end up in dynamicMethod, which the library calls to create
 * instances, merge, parse tags and freeze lists. A shared bit field records which singular fields
 * were set, and both writeTo and getSerializedSize read it. The interface at the end lists the
 * read-only accessors that the message and its Builder both provide.
 */
package com.evvivia.hss.utils;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class WidevineCencHeaderOuterClass {

    /**
     * Blocks instantiation, since the outer class only groups the nested types.
     */
    private WidevineCencHeaderOuterClass() {
    }

    /**
     * Adds nothing to the registry, because no extensions are declared here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * An immutable message whose private mutators are reached only through Builder, which copies
     * the instance before each write, and through dynamicMethod during parsing and merging.
     */
    public static final class WidevineCencHeader extends GeneratedMessageLite<WidevineCencHeader, WidevineCencHeader.Builder> implements WidevineCencHeaderOrBuilder {
        /**
         * Each wire tag is the field number times eight plus the wire type. For example, field 2
         * (key id, length-delimited type 2) gives 2*8+2 = 18, and field 7 (varint type 0) gives
         * 56. These are the tag values matched in MERGE_FROM_STREAM.
         */
        public static final int ALGORITHM_FIELD_NUMBER = 1;
        public static final int CONTENT_ID_FIELD_NUMBER = 4;
        public static final int CRYPTO_PERIOD_INDEX_FIELD_NUMBER = 7;
        public static final int KEY_ID_FIELD_NUMBER = 2;
        public static final int POLICY_FIELD_NUMBER = 6;
        public static final int PROVIDER_FIELD_NUMBER = 3;
        public static final int TRACK_TYPE_FIELD_NUMBER = 5;
        /**
         * A shared empty prototype that every parse and builder starts from; the static block
         * freezes it.
         */
        private static final WidevineCencHeader DEFAULT_INSTANCE = new WidevineCencHeader();
        /**
         * Created lazily in GET_PARSER, and volatile so that the double-checked locking there
         * publishes a fully built parser.
         */
        private static volatile Parser<WidevineCencHeader> PARSER;
        private int algorithm_ = 0;
        /**
         * Presence flags, one bit per singular field: 1 algorithm, 2 provider, 4 content id, 8
         * track type, 16 policy, 32 crypto period index. The key id list has no bit; its presence
         * is its size.
         */
        private int bitField0_;
        private ByteString contentId_ = ByteString.EMPTY;
        private int cryptoPeriodIndex_ = 0;
        /**
         * Starts as the library's empty list, which may not be modifiable, so every writer goes
         * through ensureKeyIdIsMutable first.
         */
        private Internal.ProtobufList<ByteString> keyId_ = emptyProtobufList();
        private String policy_ = "";
        private String provider_ = "";
        private String trackType_ = "";

        private WidevineCencHeader() {
        }

        public enum Algorithm implements Internal.EnumLite {
            UNENCRYPTED(0),
            AESCTR(1);
            
            public static final int AESCTR_VALUE = 1;
            public static final int UNENCRYPTED_VALUE = 0;
            /**
             * Lets the library map a wire number back to a constant; numbers not in the enum map
             * to null.
             */
            private static final Internal.EnumLiteMap<Algorithm> internalValueMap = new Internal.EnumLiteMap<Algorithm>() {
                public Algorithm findValueByNumber(int i) {
                    return Algorithm.forNumber(i);
                }
            };
            private final int value;

            private Algorithm(int value2) { this.value = value2; }

            @Deprecated
            public static Algorithm valueOf(int value2) { return forNumber(value2); }

            /**
             * Returns null for any number other than 0 or 1. Callers use that null to tell an
             * unrecognised wire value apart from a known one.
             */
            public static Algorithm forNumber(int value2) {
                switch (value2) {
                    case 0:
                        return UNENCRYPTED;
                    case 1:
                        return AESCTR;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Algorithm> internalGetValueMap() { return internalValueMap; }

            public final int getNumber() { return this.value; }
        }

        @Override
        public boolean hasAlgorithm() { return (this.bitField0_ & 1) == 1; }

        @Override
        public Algorithm getAlgorithm() {
            Algorithm result = Algorithm.forNumber(this.algorithm_);
            return result == null ? Algorithm.UNENCRYPTED : result;
        }

        /**
         * Sets the presence bit together with the value, so writeTo emits field 1 even when the
         * value is UNENCRYPTED (0).
         */
        private void setAlgorithm(Algorithm value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.algorithm_ = value.getNumber();
                return;
            }
            // Throwing null raises a NullPointerException, so a null argument leaves the message
            // unchanged.
            throw null;
        }

        private void clearAlgorithm() {
            // -2 is ~1 in two's complement, so this clears only bit 1 and leaves the other
            // presence bits as they are. The other clear methods use -3, -5, -9, -17 and -33 in
            // the same way.
            this.bitField0_ &= -2;
            this.algorithm_ = 0;
        }

        @Override
        public List<ByteString> getKeyIdList() { return this.keyId_; }

        @Override
        public int getKeyIdCount() { return this.keyId_.size(); }

        @Override
        public ByteString getKeyId(int index) { return (ByteString) this.keyId_.get(index); }

        /**
         * Replaces an existing entry only. An index outside 0..size-1 fails in the list's set call
         * after the list may already have been copied.
         */
        private void setKeyId(int index, ByteString value) {
            if (value != null) {
                ensureKeyIdIsMutable();
                this.keyId_.set(index, value);
                return;
            }
            throw null;
        }

        private void addKeyId(ByteString value) {
            if (value != null) {
                ensureKeyIdIsMutable();
                this.keyId_.add(value);
                return;
            }
            throw null;
        }

        private void addAllKeyId(Iterable<? extends ByteString> values) {
            ensureKeyIdIsMutable();
            // The library helper appends every element to the list.
            AbstractMessageLite.addAll(values, this.keyId_);
        }

        private void clearKeyId() {
            // Swaps in a fresh empty list rather than clearing the old one, because the old list
            // may be frozen or shared with another instance.
            this.keyId_ = emptyProtobufList();
        }

        /**
         * Copies the list only when it is frozen, so repeated adds on an instance that is already
         * mutable do not copy again.
         */
        private void ensureKeyIdIsMutable() {
            if (!this.keyId_.isModifiable()) {
                this.keyId_ = GeneratedMessageLite.mutableCopy(this.keyId_);
            }
        }

        @Override
        public boolean hasProvider() { return (this.bitField0_ & 2) == 2; }

        @Override
        public String getProvider() { return this.provider_; }

        /**
         * Encodes the stored String as UTF-8 on every call; nothing is cached.
         */
        @Override
        public ByteString getProviderBytes() { return ByteString.copyFromUtf8(this.provider_); }

        private void setProvider(String value) {
            if (value != null) {
                this.bitField0_ |= 2;
                this.provider_ = value;
                return;
            }
            throw null;
        }

        private void clearProvider() {
            this.bitField0_ &= -3;
            // Reset from the default instance, which holds the empty string.
            this.provider_ = getDefaultInstance().getProvider();
        }

        private void setProviderBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 2;
                // Decoding happens once here. Invalid UTF-8 bytes are turned into replacement
                // characters, not rejected.
                this.provider_ = value.toStringUtf8();
                return;
            }
            throw null;
        }

        @Override
        public boolean hasContentId() { return (this.bitField0_ & 4) == 4; }

        @Override
        public ByteString getContentId() { return this.contentId_; }

        private void setContentId(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 4;
                this.contentId_ = value;
                return;
            }
            throw null;
        }

        private void clearContentId() {
            this.bitField0_ &= -5;
            // Reset from the default instance, which holds ByteString.EMPTY.
            this.contentId_ = getDefaultInstance().getContentId();
        }

        @Override
        public boolean hasTrackType() { return (this.bitField0_ & 8) == 8; }

        @Override
        public String getTrackType() { return this.trackType_; }

        @Override
        public ByteString getTrackTypeBytes() { return ByteString.copyFromUtf8(this.trackType_); }

        private void setTrackType(String value) {
            if (value != null) {
                this.bitField0_ |= 8;
                this.trackType_ = value;
                return;
            }
            throw null;
        }

        private void clearTrackType() {
            this.bitField0_ &= -9;
            this.trackType_ = getDefaultInstance().getTrackType();
        }

        private void setTrackTypeBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 8;
                this.trackType_ = value.toStringUtf8();
                return;
            }
            throw null;
        }

        @Override
        public boolean hasPolicy() { return (this.bitField0_ & 16) == 16; }

        @Override
        public String getPolicy() { return this.policy_; }

        @Override
        public ByteString getPolicyBytes() { return ByteString.copyFromUtf8(this.policy_); }

        private void setPolicy(String value) {
            if (value != null) {
                this.bitField0_ |= 16;
                this.policy_ = value;
                return;
            }
            throw null;
        }

        private void clearPolicy() {
            this.bitField0_ &= -17;
            this.policy_ = getDefaultInstance().getPolicy();
        }

        private void setPolicyBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 16;
                this.policy_ = value.toStringUtf8();
                return;
            }
            throw null;
        }

        @Override
        public boolean hasCryptoPeriodIndex() { return (this.bitField0_ & 32) == 32; }

        @Override
        public int getCryptoPeriodIndex() { return this.cryptoPeriodIndex_; }

        /**
         * No null check is needed for a primitive; any int is accepted, including negatives.
         */
        private void setCryptoPeriodIndex(int value) {
            this.bitField0_ |= 32;
            this.cryptoPeriodIndex_ = value;
        }

        private void clearCryptoPeriodIndex() {
            this.bitField0_ &= -33;
            this.cryptoPeriodIndex_ = 0;
        }

        /**
         * Writes the present singular fields and each key id in ascending field-number order, then
         * replays any unknown fields kept from parsing. Example: AESCTR with one 16-byte key id
         * gives 08 01, then 12 10 followed by the 16 key bytes, 20 bytes in all.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                // algorithm_ holds only 0 or 1 here. Unrecognised numbers read from the wire go to
                // unknownFields, so they are written back from there.
                output.writeEnum(1, this.algorithm_);
            }
            // A repeated bytes field is written as one tag-and-length entry per key id, not as a
            // packed block, so an empty list writes nothing.
            for (int i = 0; i < this.keyId_.size(); i++) {
                output.writeBytes(2, (ByteString) this.keyId_.get(i));
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeString(3, getProvider());
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(4, this.contentId_);
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeString(5, getTrackType());
            }
            if ((this.bitField0_ & 16) == 16) {
                output.writeString(6, getPolicy());
            }
            if ((this.bitField0_ & 32) == 32) {
                // The int is written as an unsigned 32-bit varint. A negative value such as -1
                // takes five bytes and reads back as the same int through readUInt32.
                output.writeUInt32(7, this.cryptoPeriodIndex_);
            }
            // Unknown fields come last, so field numbers this class does not handle survive a
            // parse followed by a write.
            this.unknownFields.writeTo(output);
        }

        /**
         * Adds up the same fields that writeTo emits, so the result must follow any change made
         * there. For the AESCTR plus one 16-byte key id example: the enum takes 2 bytes, the key
         * id 1 length byte plus 16 data bytes plus 1 tag byte, 20 bytes in total.
         */
        public int getSerializedSize() {
            int keyIdSizeBytes;
            // -1 marks a size not yet computed. Any other value is a cached result and is returned
            // as it is.
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int size = 0;
            if ((this.bitField0_ & 1) == 1) {
                size = 0 + CodedOutputStream.computeEnumSize(1, this.algorithm_);
            }
            int dataSize = 0;
            for (int i2 = 0; i2 < this.keyId_.size(); i2++) {
                // Counts only the length prefix and data of each entry; the tag bytes are added
                // just below.
                dataSize += CodedOutputStream.computeBytesSizeNoTag((ByteString) this.keyId_.get(i2));
            }
            int size2 = size + dataSize;
            int keyIdSize = getKeyIdList().size();
            while (true) {
                // each key id entry carries a one-byte tag
                keyIdSizeBytes = size2 + (keyIdSize * 1);
                if ((this.bitField0_ & 2) == 2) {
                    keyIdSizeBytes += CodedOutputStream.computeStringSize(3, getProvider());
                }
                if ((this.bitField0_ & 4) == 4) {
                    keyIdSizeBytes += CodedOutputStream.computeBytesSize(4, this.contentId_);
                }
                if ((this.bitField0_ & 8) == 8) {
                    keyIdSizeBytes += CodedOutputStream.computeStringSize(5, getTrackType());
                }
                if ((this.bitField0_ & 16) == 16) {
                    keyIdSizeBytes += CodedOutputStream.computeStringSize(6, getPolicy());
                }
                if ((this.bitField0_ & 32) == 32) {
                    keyIdSizeBytes += CodedOutputStream.computeUInt32Size(7, this.cryptoPeriodIndex_);
                }
                // Includes the bytes of unknown fields, which writeTo also emits.
                size2 = keyIdSizeBytes + this.unknownFields.getSerializedSize();
                break;
            }
            // Caches the result on the instance; nothing in this class resets the cache
            // afterwards.
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Every parseFrom overload hands DEFAULT_INSTANCE to the library as the prototype, which
         * leads to MERGE_FROM_STREAM on a new mutable instance. Malformed input throws
         * InvalidProtocolBufferException.
         */
        public static WidevineCencHeader parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (WidevineCencHeader) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WidevineCencHeader parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (WidevineCencHeader) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WidevineCencHeader parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (WidevineCencHeader) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WidevineCencHeader parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (WidevineCencHeader) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WidevineCencHeader parseFrom(InputStream input) throws IOException {
            return (WidevineCencHeader) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WidevineCencHeader parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (WidevineCencHeader) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can be read in turn from one stream. It returns null when the stream is already at its
         * end.
         */
        public static WidevineCencHeader parseDelimitedFrom(InputStream input) throws IOException {
            return (WidevineCencHeader) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WidevineCencHeader parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (WidevineCencHeader) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WidevineCencHeader parseFrom(CodedInputStream input) throws IOException {
            return (WidevineCencHeader) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WidevineCencHeader parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (WidevineCencHeader) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts from the empty default, so nothing is marked present until a setter runs.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(WidevineCencHeader prototype) {
            // Merges the prototype into an empty builder. Set singular fields are copied and its
            // key ids are appended.
            return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        /**
         * Every setter calls copyOnWrite before touching the held instance, so a message already
         * returned by build() is never changed afterwards. The getters read the current instance
         * directly.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<WidevineCencHeader, Builder> implements WidevineCencHeaderOrBuilder {
            private Builder() {
                super(WidevineCencHeader.DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasAlgorithm() {
                return ((WidevineCencHeader) this.instance).hasAlgorithm();
            }

            @Override
            public Algorithm getAlgorithm() {
                return ((WidevineCencHeader) this.instance).getAlgorithm();
            }

            public Builder setAlgorithm(Algorithm value) {
                // Must come before the mutation; without it the change would reach a message that
                // was already built and possibly shared.
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setAlgorithm(value);
                return this;
            }

            public Builder clearAlgorithm() {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).clearAlgorithm();
                return this;
            }

            @Override
            public List<ByteString> getKeyIdList() {
                // Wrapped so that callers cannot edit the list behind copyOnWrite.
                return Collections.unmodifiableList(((WidevineCencHeader) this.instance).getKeyIdList());
            }

            @Override
            public int getKeyIdCount() {
                return ((WidevineCencHeader) this.instance).getKeyIdCount();
            }

            @Override
            public ByteString getKeyId(int index) {
                return ((WidevineCencHeader) this.instance).getKeyId(index);
            }

            public Builder setKeyId(int index, ByteString value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setKeyId(index, value);
                return this;
            }

            public Builder addKeyId(ByteString value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).addKeyId(value);
                return this;
            }

            public Builder addAllKeyId(Iterable<? extends ByteString> values) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).addAllKeyId(values);
                return this;
            }

            public Builder clearKeyId() {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).clearKeyId();
                return this;
            }

            @Override
            public boolean hasProvider() {
                return ((WidevineCencHeader) this.instance).hasProvider();
            }

            @Override
            public String getProvider() {
                return ((WidevineCencHeader) this.instance).getProvider();
            }

            @Override
            public ByteString getProviderBytes() {
                return ((WidevineCencHeader) this.instance).getProviderBytes();
            }

            public Builder setProvider(String value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setProvider(value);
                return this;
            }

            public Builder clearProvider() {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).clearProvider();
                return this;
            }

            public Builder setProviderBytes(ByteString value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setProviderBytes(value);
                return this;
            }

            @Override
            public boolean hasContentId() {
                return ((WidevineCencHeader) this.instance).hasContentId();
            }

            @Override
            public ByteString getContentId() {
                return ((WidevineCencHeader) this.instance).getContentId();
            }

            public Builder setContentId(ByteString value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setContentId(value);
                return this;
            }

            public Builder clearContentId() {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).clearContentId();
                return this;
            }

            @Override
            public boolean hasTrackType() {
                return ((WidevineCencHeader) this.instance).hasTrackType();
            }

            @Override
            public String getTrackType() {
                return ((WidevineCencHeader) this.instance).getTrackType();
            }

            @Override
            public ByteString getTrackTypeBytes() {
                return ((WidevineCencHeader) this.instance).getTrackTypeBytes();
            }

            public Builder setTrackType(String value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setTrackType(value);
                return this;
            }

            public Builder clearTrackType() {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).clearTrackType();
                return this;
            }

            public Builder setTrackTypeBytes(ByteString value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setTrackTypeBytes(value);
                return this;
            }

            @Override
            public boolean hasPolicy() {
                return ((WidevineCencHeader) this.instance).hasPolicy();
            }

            @Override
            public String getPolicy() {
                return ((WidevineCencHeader) this.instance).getPolicy();
            }

            @Override
            public ByteString getPolicyBytes() {
                return ((WidevineCencHeader) this.instance).getPolicyBytes();
            }

            public Builder setPolicy(String value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setPolicy(value);
                return this;
            }

            public Builder clearPolicy() {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).clearPolicy();
                return this;
            }

            public Builder setPolicyBytes(ByteString value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setPolicyBytes(value);
                return this;
            }

            @Override
            public boolean hasCryptoPeriodIndex() {
                return ((WidevineCencHeader) this.instance).hasCryptoPeriodIndex();
            }

            @Override
            public int getCryptoPeriodIndex() {
                return ((WidevineCencHeader) this.instance).getCryptoPeriodIndex();
            }

            public Builder setCryptoPeriodIndex(int value) {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).setCryptoPeriodIndex(value);
                return this;
            }

            public Builder clearCryptoPeriodIndex() {
                copyOnWrite();
                ((WidevineCencHeader) this.instance).clearCryptoPeriodIndex();
                return this;
            }
        }

        /**
         * The library calls this dispatcher to carry out its generic operations on this type.
         * Cases that break out of the switch fall through to the final return of DEFAULT_INSTANCE.
         */
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new WidevineCencHeader();
                case IS_INITIALIZED:
                    // The value is non-null; the library reads this case to judge whether the
                    // message is complete.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the key id list. Any later write on this instance copies it first
                    // through ensureKeyIdIsMutable or the check in the stream case.
                    this.keyId_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    WidevineCencHeader other = (WidevineCencHeader) arg1;
                    // The visitor decides each field from the presence flags on both sides. For a
                    // merge, fields that are present in other replace this instance's values, and
                    // the two key id lists are concatenated.
                    this.algorithm_ = visitor.visitInt(hasAlgorithm(), this.algorithm_, other.hasAlgorithm(), other.algorithm_);
                    this.keyId_ = visitor.visitList(this.keyId_, other.keyId_);
                    this.provider_ = visitor.visitString(hasProvider(), this.provider_, other.hasProvider(), other.provider_);
                    this.contentId_ = visitor.visitByteString(hasContentId(), this.contentId_, other.hasContentId(), other.contentId_);
                    this.trackType_ = visitor.visitString(hasTrackType(), this.trackType_, other.hasTrackType(), other.trackType_);
                    this.policy_ = visitor.visitString(hasPolicy(), this.policy_, other.hasPolicy(), other.policy_);
                    this.cryptoPeriodIndex_ = visitor.visitInt(hasCryptoPeriodIndex(), this.cryptoPeriodIndex_, other.hasCryptoPeriodIndex(), other.cryptoPeriodIndex_);
                    // Presence bits are combined only for a merge. Other visitors, such as the
                    // equality visitor, leave the flags as they are.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    boolean done = false;
                    // Reads one tag at a time until the end of input (tag 0) or until
                    // parseUnknownField reports an end-group tag. A singular field that appears
                    // twice keeps its last value, and each key id tag appends one entry.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                int rawValue = input.readEnum();
                                // unknown enum values are kept as unknown fields
                                if (Algorithm.forNumber(rawValue) == null) {
                                    super.mergeVarintField(1, rawValue);
                                } else {
                                    this.bitField0_ |= 1;
                                    this.algorithm_ = rawValue;
                                }
                            } else if (tag == 18) {
                                // Copies the list before the first append when it is still the
                                // frozen empty list from the default instance.
                                if (!this.keyId_.isModifiable()) {
                                    this.keyId_ = GeneratedMessageLite.mutableCopy(this.keyId_);
                                }
                                this.keyId_.add(input.readBytes());
                            } else if (tag == 26) {
                                String s = input.readString();
                                this.bitField0_ |= 2;
                                this.provider_ = s;
                            } else if (tag == 34) {
                                this.bitField0_ |= 4;
                                this.contentId_ = input.readBytes();
                            } else if (tag == 42) {
                                String s2 = input.readString();
                                this.bitField0_ |= 8;
                                this.trackType_ = s2;
                            } else if (tag == 50) {
                                String s3 = input.readString();
                                this.bitField0_ |= 16;
                                this.policy_ = s3;
                            } else if (tag == 56) {
                                this.bitField0_ |= 32;
                                this.cryptoPeriodIndex_ = input.readUInt32();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped in a RuntimeException because this method cannot declare
                            // checked exceptions. The partly filled message is attached to the
                            // wrapped exception.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain I/O failures are converted into InvalidProtocolBufferException
                            // so that all failures carry the same type and the partial message.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking: the unsynchronised read avoids taking the lock once
                    // PARSER exists, and the second check inside the lock stops two threads from
                    // both creating it.
                    if (PARSER == null) {
                        synchronized (WidevineCencHeader.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        static {
            // Freezes the default instance's key id list, so builders and parses that start from
            // it have to copy before adding.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WidevineCencHeader getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<WidevineCencHeader> parser() {
            // Goes through GET_PARSER in dynamicMethod, so the same lazily created parser is
            // shared.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Implemented by both the message and its Builder, so code that only reads can accept either
     * one. On the Builder, these getters show the state that has been built so far.
     */
    public interface WidevineCencHeaderOrBuilder extends MessageLiteOrBuilder {
        WidevineCencHeader.Algorithm getAlgorithm();

        ByteString getContentId();

        int getCryptoPeriodIndex();

        ByteString getKeyId(int i);

        int getKeyIdCount();

        List<ByteString> getKeyIdList();

        String getPolicy();

        ByteString getPolicyBytes();

        String getProvider();

        ByteString getProviderBytes();

        String getTrackType();

        ByteString getTrackTypeBytes();

        boolean hasAlgorithm();

        boolean hasContentId();

        boolean hasCryptoPeriodIndex();

        boolean hasPolicy();

        boolean hasProvider();

        boolean hasTrackType();
    }
}
