/*
 * Contract for a transport that posts a raw byte body and returns the response text, with a
 * timeout that the caller can change.
 */
package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public interface HttpClient {
    StringBuilder post(byte[] requestBody) throws IOException, InvalidKeyException, NoSuchAlgorithmException, RequestException, CryptoException;
    void setTimeout(int timeout);
}
