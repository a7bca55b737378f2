package crypto;

/**
 * Data could not be encrypted or decrypted.
 */
public class CryptoException extends Exception {

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
