package unnamed;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V1CertificateGenerator;

/**
 * A self-signed X.509 (v1) certificate for a key pair, with the given name as subject and issuer.
 */
final class CertificateBuilder {
    private static final long VALIDITY_MILLIS = 10L * 365 * 24 * 60 * 60 * 1000;

    private final String signatureAlgorithm;
    private final X500Principal name;
    private final PublicKey publicKey;
    private final PrivateKey privateKey;

    CertificateBuilder(String signatureAlgorithm, X500Principal name, PublicKey publicKey, PrivateKey privateKey) {
        this.signatureAlgorithm = signatureAlgorithm;
        this.name = name;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /** The DER encoding of the certificate, signed with the private key. */
    byte[] getEncoded() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        long now = System.currentTimeMillis();
        X509V1CertificateGenerator generator = new X509V1CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(now));
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        generator.setNotBefore(new Date(now));
        generator.setNotAfter(new Date(now + VALIDITY_MILLIS));
        generator.setPublicKey(publicKey);
        generator.setSignatureAlgorithm(signatureAlgorithm);
        try {
            return generator.generate(privateKey, BouncyCastleProvider.PROVIDER_NAME).getEncoded();
        } catch (CertificateEncodingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
