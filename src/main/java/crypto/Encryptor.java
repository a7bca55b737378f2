package crypto;

/**
 * Encrypts and decrypts whole byte arrays; decrypt takes what encrypt returned.
 */
public interface Encryptor {
    byte[] encrypt(byte[] data) throws CryptoException;

    byte[] decrypt(byte[] data) throws CryptoException;
}
