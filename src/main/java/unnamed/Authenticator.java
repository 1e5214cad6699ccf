package unnamed;

import javax.crypto.Cipher;

/**
 * Device authentication (e.g. fingerprint) that unlocks a cipher for a request.
 */
public interface Authenticator {
    boolean isAvailable();

    void authenticate(BaseRequest request, Cipher cipher, ResultCallback<ExtendedAttributes> callback);

    void authenticateWithResult(BaseRequest request, Cipher cipher, ResultCallback<ListAttributes> callback);
}
