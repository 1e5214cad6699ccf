package unnamed;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import javax.security.auth.x500.X500Principal;

public class CertificateFactory2 {

    private static final byte[] encodedBytes = { 109, 75, -57, 124, -9, 16, -7, -17, 6, -13 };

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
    
    private static final CertificateFactory2 instance;
    static {
        CertificateFactory2.class.getName();
        BouncyCastleInstaller.registerProvider();
        instance = new CertificateFactory2();
    }
    public static CertificateFactory2 getInstance() {
        return instance;
    }
    private CertificateFactory2() { }
    
    
    public static byte[] createSelfSignedCertificate(KeyPair keyPair, String dn, String name) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {

        String alias = name + decodeSuffix().intern();
        X500Principal dnx = new X500Principal(dn);
        CertificateBuilder builder = new CertificateBuilder(alias, dnx, keyPair.getPublic(), keyPair.getPrivate());
        byte[] certData = builder.getEncoded();

        return certData;
    }
}
