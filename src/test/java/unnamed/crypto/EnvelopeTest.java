package unnamed.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.spec.IESParameterSpec;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ClientRequest;
import unnamed.ServiceLocator;
import unnamed.HttpClient;
import unnamed.RequestException;

/**
 * ClientRequest's envelope opens with the server's EC key (EMK, EMD, MAC, PKH, MPV), its reply's MAC is checked, and a missing server key is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {
    private KeyPair server;

    @Before
    public void setUp() throws Exception {
        ServiceLocator.init(RuntimeEnvironment.getApplication());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        server = generator.generateKeyPair();
    }

    @Test
    public void requestOpensWithTheServerKeyAndTheReplyIsChecked() throws Exception {
        FakeServer fake = new FakeServer(")]}'{\"code\":0}", false);
        StringBuilder reply = new ClientRequest(fake, server.getPublic().getEncoded()).post("operation=IDENTIFY&x=%2B".getBytes());
        assertEquals(")]}'{\"code\":0}", reply.toString());
        assertEquals("operation=IDENTIFY&x=%2B", fake.received);

        try {
            new ClientRequest(new FakeServer("", true), server.getPublic().getEncoded()).post("a=b".getBytes());
            fail();
        } catch (RequestException expected) {
            assertEquals("HMAC verification failed", expected.getMessage());
        }
        try {
            new ClientRequest(fake, null).post("a=b".getBytes());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Decrypts the envelope like the server and answers with the given plaintext. */
    private final class FakeServer implements HttpClient {
        final String answer;
        final boolean badMac;
        String received;

        FakeServer(String answer, boolean badMac) {
            this.answer = answer;
            this.badMac = badMac;
        }

        @Override
        public StringBuilder post(byte[] body) {
            try {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
                java.util.Base64.Decoder b64 = java.util.Base64.getDecoder();
                byte[] emk = b64.decode(form.get("EMK"));
                Cipher ies = Cipher.getInstance("ECIESwithAES-CBC", "BC");
                ies.init(Cipher.DECRYPT_MODE, server.getPrivate(),
                        new IESParameterSpec(null, null, 128, 128, Arrays.copyOf(emk, 16)));
                byte[] keys = ies.doFinal(emk, 16, emk.length - 16);
                assertEquals(32, keys.length);
                byte[] plain = aes(Cipher.DECRYPT_MODE, keys, b64.decode(form.get("EMD")));
                received = new String(plain, StandardCharsets.UTF_8);
                assertArrayEquals(hmac(keys, plain), b64.decode(form.get("MAC")));
                assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(server.getPublic().getEncoded()),
                        b64.decode(form.get("PKH")));
                assertEquals("1", new String(b64.decode(form.get("MPV")), StandardCharsets.US_ASCII));

                byte[] answerBytes = answer.getBytes(StandardCharsets.UTF_8);
                byte[] mac = hmac(keys, answerBytes);
                mac[0] ^= badMac ? 1 : 0;
                java.util.Base64.Encoder enc = java.util.Base64.getEncoder();
                return new StringBuilder("EMD=" + URLEncoder.encode(enc.encodeToString(aes(Cipher.ENCRYPT_MODE, keys, answerBytes)), "UTF-8")
                        + "&MAC=" + URLEncoder.encode(enc.encodeToString(mac), "UTF-8"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void setTimeout(int timeout) {
        }
    }

    private static byte[] aes(int mode, byte[] keys, byte[] data) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(mode, new SecretKeySpec(keys, 0, 16, "AES"), new IvParameterSpec(keys, 16, 16));
        return aes.doFinal(data);
    }

    private static byte[] hmac(byte[] keys, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(keys, "HmacSHA256"));
        return mac.doFinal(data);
    }
}
