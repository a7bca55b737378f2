package uk.co.quarator.iDAuth.authorization;

import java.nio.charset.Charset;

import uk.co.quarator.iDAuth.authorization.encoding.Codec;

/**
 * Turns a token into the form the token stores keep.
 */
public final class TokenEncoder {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Codec codec;

    public TokenEncoder(Codec codec) {
        this.codec = codec;
    }

    public String encode(String token) {
        return codec.encode(token.getBytes(UTF_8));
    }
}
