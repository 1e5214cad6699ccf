/*
 * Builds an encoded self-signed certificate. The signature algorithm name is the caller's digest
 * name plus a fixed decoded suffix, and the subject comes from the DN string. CertificateBuilder
 * receives both halves of the key pair and returns the encoded bytes. Class loading registers a
 * provider through BouncyCastleInstaller before the singleton is created.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import javax.security.auth.x500.X500Principal;

public class SelfSignedCertificateFactory {

    private static final byte[] encodedBytes = { 109, 75, -57, 124, -9, 16, -7, -17, 6, -13 };

    /**
     * Always builds 7 bytes: the first is 119, and each later byte adds table[j] - 5, with j
     * starting at index 4.
     */
    private static String decodeSuffix() {
        int k = 119;
        int j = 4;
        byte[] table = encodedBytes;
        byte[] bytes = new byte[7];
        if (table == null) {
            int sum = k + j;
            j = 4 + 1;
            k = sum - 5;
        }
        int i = 0;

        for (;; k = k + table[j++] - 5) {
            bytes[i] = (byte) k;
            if (++i == bytes.length) {
                break;
            }
        }

        return new String(bytes, 0);
    }
    
    private static final SelfSignedCertificateFactory instance;
    static {
        SelfSignedCertificateFactory.class.getName();
        // Runs once at class load, so the provider is registered before
        // createSelfSignedCertificate can execute.
        BouncyCastleInstaller.registerProvider();
        instance = new SelfSignedCertificateFactory();
    }
    public static SelfSignedCertificateFactory getInstance() {
        return instance;
    }
    private SelfSignedCertificateFactory() { }
    
    
    public static byte[] createSelfSignedCertificate(KeyPair keyPair, String dn, String digestName) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {

        String signatureAlgorithm = digestName + decodeSuffix().intern();
        // A malformed DN makes X500Principal throw IllegalArgumentException.
        X500Principal principal = new X500Principal(dn);
        // One key pair supplies both the certified public key and the signing private key, which
        // is what makes the certificate self-signed.
        CertificateBuilder builder = new CertificateBuilder(signatureAlgorithm, principal, keyPair.getPublic(), keyPair.getPrivate());

        return builder.getEncoded();
    }
}
