package uk.co.quarator.iDAuth.authorization.store;

import uk.co.quarator.iDAuth.StorageException;
import uk.co.quarator.iDAuth.store.TokenStore;

/**
 * A store whose failures do not count: the copy it keeps is a second one, so an authorisation
 * succeeds whether or not this write does.
 */
public final class TokenStoreWrapper {
    private final TokenStore tokenStore;

    public TokenStoreWrapper(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    public void store(String encodedToken) {
        try {
            tokenStore.store(encodedToken);
        } catch (StorageException e) {
            // the primary store holds the token already
        }
    }
}
