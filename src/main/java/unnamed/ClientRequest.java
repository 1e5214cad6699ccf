package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Sends a request body through the inner client inside the envelope of {@link RequestSigner}: the body is encrypted
 * with fresh keys that travel encrypted to the server's public key, and the reply is checked and decrypted with
 * the same keys.
 */
public final class ClientRequest implements HttpClient {
    private final HttpClient client;
    private final byte[] serverPublicKey;

    public ClientRequest(HttpClient client, byte[] serverPublicKey) {
        this.client = client;
        this.serverPublicKey = serverPublicKey;
    }

    @Override
    public StringBuilder post(byte[] body) throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            RequestException, CryptoException {
        byte[] keys = RequestSigner.generateNonce();
        String envelope = RequestManager.encode(RequestSigner.buildParams(body, keys, keys, serverPublicKey));
        StringBuilder reply = client.post(envelope.getBytes());
        return new StringBuilder(new String(RequestSigner.verifyAndDecrypt(reply, keys, keys)));
    }

    @Override
    public void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }
}
