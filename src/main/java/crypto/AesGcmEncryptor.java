/*
 * encrypt returns the IV followed by the cipher output, which carries a 16-byte tag. decrypt
 * splits the array at the same 12-byte mark, so the two work together only under the same key.
 */
package crypto;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM with a fresh 12-byte IV per encryption; the IV is written in front of the cipher text.
 */
final class AesGcmEncryptor implements Encryptor {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    AesGcmEncryptor(SecretKey key) {
        this.key = key;
    }

    @Override
    public byte[] encrypt(byte[] data) throws CryptoException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            // A new Cipher on each call keeps calls from sharing cipher state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            // Example: 10 bytes of data give 10 encrypted bytes plus the tag, 26 in all, so the
            // result is 12 + 26 = 38 bytes.
            byte[] encrypted = cipher.doFinal(data);
            return ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public byte[] decrypt(byte[] data) throws CryptoException {
        try {
            if (data.length < IV_LENGTH) {
                throw new GeneralSecurityException("Encrypted data is too short");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
            // Input that is long enough but has been altered, or was encrypted under another key,
            // fails the tag check here and surfaces as CryptoException.
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
