package unnamed.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Base64Util;
import unnamed.SelfSignedCertificateFactory;
import unnamed.CryptoException;
import unnamed.CryptoProvider;
import unnamed.DecodeException;
import unnamed.DigestFactory;
import unnamed.KeyDerivation;
import unnamed.PinValidator;
import unnamed.PinnedTrustManager;
import unnamed.RsaCrypto;

/** The small crypto utilities: Base64, digest names, password key derivation, public key pins, the trust manager, device id, hash check. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilitiesTest {

    @Test
    public void base64EncodesWithPaddingAndDecodesBack() {
        byte[][] inputs = {{}, {1}, {1, 2}, {1, 2, 3}, {-1, 0, 127, -128}};
        String[] encoded = {"", "AQ==", "AQI=", "AQID", "/wB/gA=="};
        for (int i = 0; i < inputs.length; i++) {
            assertEquals(encoded[i], Base64Util.encodeToString(inputs[i]));
            assertArrayEquals(inputs[i], Base64Util.decode(encoded[i]));
        }
    }

    @Test
    public void base64RejectsBadInput() {
        for (String bad : new String[] {"AQ*DAQID", "-_8A", "AQ=D", "AQ"}) {
            try {
                Base64Util.decode(bad);
                fail(bad);
            } catch (DecodeException expected) {
                assertTrue(bad, expected.getCause() instanceof IOException);
            }
        }
    }

    @Test
    public void digestFactoryMapsPinAlgorithmNames() throws Exception {
        String[][] names = {{"md2", "MD2"}, {"md5", "MD5"}, {"sha1", "SHA-1"}, {"sha224", "SHA-224"},
                {"sha256", "SHA-256"}, {"sha384", "SHA-384"}, {"sha512", "SHA-512"}, {"SHA-256", "SHA-256"}};
        for (String[] name : names) {
            assertEquals(name[0], name[1], DigestFactory.getDigest(name[0]).getAlgorithm());
        }
    }

    @Test
    public void keyDerivationRoundTripNeedsThePassword() throws Exception {
        byte[] salt = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        byte[] secret = "a private key, PKCS#8 encoded".getBytes(StandardCharsets.US_ASCII);
        byte[] encrypted = KeyDerivation.encrypt("phrase".toCharArray(), secret, salt, iv);
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("private"));
        assertArrayEquals(secret, KeyDerivation.decrypt("phrase".toCharArray(), encrypted, salt, iv));
        try {
            KeyDerivation.decrypt("wrong".toCharArray(), encrypted, salt, iv);
            fail();
        } catch (CryptoException expected) {
        }
    }

    @Test
    public void pinValidatorAcceptsOnlyAChainWithAPinnedKey() throws Exception {
        X509Certificate cert = certificate(RsaCrypto.generateKeyPair(1024));
        X509Certificate other = certificate(RsaCrypto.generateKeyPair(1024));
        String pin = "sha256/" + Base64Util.encodeToString(MessageDigest.getInstance("SHA-256").digest(cert.getPublicKey().getEncoded()));
        PinValidator validator = new PinValidator(false, new X509Certificate[0]);

        validator.verifyChain(new X509Certificate[] {other});
        validator.setPins(new String[] {pin});
        validator.verifyChain(new X509Certificate[] {other, cert});
        try {
            validator.verifyChain(new X509Certificate[] {other});
            fail();
        } catch (CertificateException expected) {
            assertTrue(expected.getMessage().startsWith("No public key hash found for certificate chain"));
        }

        // Both certificates are named "CN=pin test": other's issuer is cert, whose key is pinned.
        PinValidator withIssuers = new PinValidator(true, new X509Certificate[] {cert});
        withIssuers.setPins(new String[] {pin});
        withIssuers.verifyChain(new X509Certificate[] {other});
    }

    @Test
    public void trustManagerWithoutHostSourceChecksTheChainWithThePlatform() throws Exception {
        PinnedTrustManager manager = new PinnedTrustManager();
        X509Certificate trusted = manager.getAcceptedIssuers()[0];
        manager.checkServerTrusted(new X509Certificate[] {trusted}, "RSA");
        X509Certificate untrusted = certificate(RsaCrypto.generateKeyPair(1024));
        try {
            manager.checkServerTrusted(new X509Certificate[] {untrusted}, "RSA");
            fail();
        } catch (CertificateException expected) {
        }
    }

    @Test
    public void deviceIdFallsBackToTheAndroidIdWhenThePhoneIdIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals(UUID.nameUUIDFromBytes("0123456789abcdef".getBytes()).toString(), new CryptoProvider(app).deviceUuid(null));
    }

    @Test
    public void verifyHashRefusesAnEmptyHash() throws Exception {
        CryptoProvider provider = new CryptoProvider(RuntimeEnvironment.getApplication());
        byte[] key = provider.randomBytes(16);
        assertFalse(provider.verifyHash("signed data".getBytes(StandardCharsets.US_ASCII), provider.wrap(new byte[0], key, true), key));
    }

    @Test
    public void malformedPinsAreRejected() throws Exception {
        PinValidator validator = new PinValidator(false, new X509Certificate[0]);
        Object[][] cases = {{"sha256", IllegalArgumentException.class}, {"sha3/AQID", NoSuchAlgorithmException.class},
                {"sha256/not base64!", DecodeException.class}};
        for (Object[] c : cases) {
            try {
                validator.setPins(new String[] {(String) c[0]});
                fail((String) c[0]);
            } catch (Exception expected) {
                assertEquals((String) c[0], c[1], expected.getClass());
            }
        }
    }

    private static X509Certificate certificate(KeyPair keyPair) throws Exception {
        byte[] der = SelfSignedCertificateFactory.createSelfSignedCertificate(keyPair, "CN=pin test", "SHA256");
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }
}
