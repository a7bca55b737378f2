package uk.co.quarator.iDAuth.store;

import java.nio.charset.Charset;

import crypto.CryptoException;
import crypto.Encryptor;
import uk.co.quarator.iDAuth.StorageException;
import uk.co.quarator.iDAuth.TokenRequest;

/**
 * Holds the token of one request, encrypted, for as long as the store lives.
 */
public final class TokenStore {
    private final Encryptor encryptionService;
    private final TokenRequest tokenRequest;
    private byte[] encryptedToken;

    public TokenStore(Encryptor encryptionService, TokenRequest tokenRequest) {
        this.encryptionService = encryptionService;
        this.tokenRequest = tokenRequest;
    }

    /**
     * A token that cannot be encrypted is not kept; the earlier one, if any, stays.
     */
    public void store(String encodedToken) throws StorageException {
        try {
            encryptedToken = encryptionService.encrypt(encodedToken.getBytes(Charset.forName("UTF-8")));
        } catch (CryptoException e) {
            throw new StorageException("Token for " + tokenRequest.getClientId() + " could not be stored", e);
        }
    }
}
