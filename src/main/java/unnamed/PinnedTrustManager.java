/*
 * Server certificate checks for TLS connections. The platform's default trust manager validates
 * the chain first, doing so host-aware when the API level allows and a ServerUrlProvider is set.
 * Only a chain that passes that check is then handed to a PinValidator built from the platform's
 * accepted issuers. Client certificate checks are always refused.
 */
package unnamed;

import android.net.Uri;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;

import app.crash.NativeBridge;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server chains with the platform's default trust manager and then with a {@link PinValidator}.
 */
public class PinnedTrustManager implements X509TrustManager {

    static {
        Logger.getLogger(PinnedTrustManager.class.getName());
    }

    /**
     * The platform's default trust manager.
     */
    private final X509TrustManager trustManager;
    /**
     * Extensions to {@link #trustManager} for checking with host name.
     */
    private final X509TrustManagerExtensions extensions;
    public final PinValidator validator;
    /**
     * This field may be null, and in that case checkServerTrusted skips the host-name-aware check.
     */
    private ServerUrlProvider hostSource;

    /**
     * Enables validity checking in the PinValidator and sets no host source, so only the plain
     * platform chain check runs before pinning.
     */
    public PinnedTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        this(true, null);
    }

    public PinnedTrustManager(boolean checkValidity, ServerUrlProvider hostSource) throws KeyStoreException, NoSuchAlgorithmException {
        String algo = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(algo);
        // Initialising with a null KeyStore makes the factory use the platform's default trusted
        // CA store.
        tmf.init((KeyStore) null);

        // Get all the X.509 TrustManagers
        TrustManager[] tms = tmf.getTrustManagers();
        // Exactly one trust manager is accepted: none throws NoSuchAlgorithmException, and two or
        // more throw UnsupportedOperationException.
        if (tms.length == 0) {
            throw new NoSuchAlgorithmException(decodeString(encodedData[4], encodedData[29], -encodedData[14]).intern() + algo);
        } else if (tms.length >= 2) {
            throw new UnsupportedOperationException(decodeString(encodedData[101], encodedData[27], encodedData[52] - 1).intern() + tms.length);
        }
        this.trustManager = (X509TrustManager) tms[0];
        // This must follow the assignment of trustManager, because getAcceptedIssuers reads that
        // field to seed the validator.
        validator = new PinValidator(checkValidity, getAcceptedIssuers());
        // X509TrustManagerExtensions needs API 17. Below that level, extensions stays null and
        // server checks fall back to the host-less call.
        if (Build.VERSION.SDK_INT >= 17) {
            this.extensions = new X509TrustManagerExtensions(this.trustManager);
        } else {
            this.extensions = null;
        }

        this.hostSource = hostSource;
    }

    private static final byte[] encodedData = {48, -54, -53, 77, 5, -3, -2, 8, -40, 41, -3, -4, 9, 6, -32, 30, 3, -2, 1, -15, -1, -68, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1, -54, 33, -79, 84, -2, 3, -2, 1, -84, 77, -12, 13, -13, 6, -2, 13, -82, 70, 9, 6, -7, -10, -68, 70, 9, 3, -82, 65, 11, -5, 8, 3, -9, 11, -12, 5, -51, -26, 20, 1, 10, -83, 73, 4, 3, -4, -7, 8, -8, 9, 6, -19, 19, -11, 6, -1, -78, 83, 2, -5, 0, -1, 3, 2, -1, -83, 17, -17, 84, -2, 3, -2, 1, -84, 77, -12, 13, -13, 6, -2, 13, -70, -12, 78, 1, 5, -84};

    /**
     * The output has lengthBase+33 bytes, and its first byte is valueBase*3+78. Each later byte
     * adds encodedData[index], starting at indexBase+4. For example, the call in the constructor
     * passes encodedData[4] = 5, so it builds 38 bytes.
     */
    private static String decodeString(int lengthBase, int valueBase, int indexBase)
    {
        int value = valueBase * 3 + 78;
        int index = indexBase + 4;
        int size = lengthBase + 33;

        byte[] arr = encodedData;

        byte[] arrayOfByte = new byte[size];
        int last = size - 1;
        int pos;
        if (arr == null)
        {
            pos = 0;
            value = last + value;
            index++;
        }
        else
        {
            pos = 0;
        }

        while (true)
        {
            arrayOfByte[pos] = (byte) value;
            if (pos == last)
            {
                return new String(arrayOfByte, 0);
            }
            byte delta = arr[index];
            pos++;
            value += delta;
            index++;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // encodedData[29] is 0, so the message built here is 33 bytes long.
        throw new UnsupportedOperationException(decodeString(encodedData[29], -encodedData[55], encodedData[29]).intern());
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
                                          String authType) throws CertificateException {
        if (extensions != null && hostSource != null) // API 17 or above, with a host source
        {
            // When a host source is set but has no URL yet, the check fails with an unchecked
            // exception instead of falling back to a check without the host.
            if (!hostSource.hasUrl())
                throw new RuntimeException(NativeBridge.lookupString(4841));
            Uri uri = Uri.parse(hostSource.getServerUrl().toString());
            String host = uri.getHost();
            // Passing the host lets the platform apply its per-host checks in addition to
            // validating the chain.
            extensions.checkServerTrusted(chain, authType, host);
        }
        else // API below 17, or no host source
        {
            trustManager.checkServerTrusted(chain, authType);
        }
        // This runs only after the platform check has returned normally, since any
        // CertificateException from that check propagates first.
        validator.verifyChain(chain);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        trustManager.getAcceptedIssuers();
        return trustManager.getAcceptedIssuers();
    }
}
