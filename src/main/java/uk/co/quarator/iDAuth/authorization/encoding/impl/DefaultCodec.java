package uk.co.quarator.iDAuth.authorization.encoding.impl;

import android.util.Base64;

import uk.co.quarator.iDAuth.authorization.encoding.Codec;

/**
 * Base64 without line breaks, so an encoded token stays on one line.
 */
public final class DefaultCodec implements Codec {

    @Override
    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
