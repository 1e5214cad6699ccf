/*
 * RSA helpers. generateKeyPair creates a key pair of the requested modulus size with public
 * exponent F4, using SecureRandomSource's generator. encryptWithPrivateKey parses PKCS#8 private
 * key bytes and runs a cipher in encrypt mode with that private key. Algorithm names, the
 * transformation and the provider name are decoded from encodedBytes. The static initializer fills
 * keyFactoryAlgorithm and cipherTransformation once, at class load, before any method can use
 * them.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaCrypto {
    private static final byte[] encodedBytes = {
            97, 111, -111, -44, -7, -26, -7, -7, -26, -26, 23, -7, -9, -17, -30, 25, -13, -16,
            8, -42, 23, 9, -5, -8, -3, -3, -15, -7, -9, -17, 42, -22, 3, -20, -30, -7,
            -26
    };

    private static int maskSeed = 75;
    private static String cipherTransformation;
    private static String keyFactoryAlgorithm;

    /**
     * Builds key1 + 2 bytes: the first byte is 82 - 4 * key2, and each later byte adds
     * table[decIndex] + 8, with decIndex starting at 27 - key3.
     */
    private static String decodeString(int key1, int key2, int key3) {
        int decIndex = 27 - key3;
        int k = 82 - key2 * 4;
        byte[] table = encodedBytes;
        byte[] bytes = new byte[key1 + 2];
        int last = bytes.length - 1;
        if (table == null) {
            k = last + k + 8;
            decIndex++;
        }
        int i = -1;

        for (;; k = k + table[decIndex++] + 8) {
            bytes[++i] = (byte) k;
            if (i == last) {
                break;
            }
        }

        return new String(bytes, 0);
    }

    public static KeyPair generateKeyPair(int bits) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        // maskSeed is private and only read, so these keys are fixed.
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(decodeString(maskSeed&5, (maskSeed&5) - 1, encodedBytes[10]).intern());
        // F4 is the public exponent 65537; bits sets the modulus size.
        keyGen.initialize(new RSAKeyGenParameterSpec(bits, RSAKeyGenParameterSpec.F4), SecureRandomSource.SecureRandomHolder.INSTANCE.random);
        KeyPair pair = keyGen.generateKeyPair();
        return pair;
    }

    public static byte[] encryptWithPrivateKey(byte[] privBytes, byte[] inBytes) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privBytes);
        KeyFactory kf = KeyFactory.getInstance(keyFactoryAlgorithm);
        PrivateKey priv = kf.generatePrivate(pkcs8KeySpec);    

        // The second argument names a provider; getInstance throws NoSuchProviderException if none
        // with that name is registered.
        Cipher cipher = Cipher.getInstance(cipherTransformation, decodeString(0, 4, 21).intern());
        cipher.init(Cipher.ENCRYPT_MODE, priv);   
        // RSA processes one block, so inBytes must fit the key size minus padding overhead, or
        // doFinal throws.
        return cipher.doFinal(inBytes);
    }

    static {
        keyFactoryAlgorithm = decodeString(1, 0, encodedBytes[10]).intern();
        byte seed = encodedBytes[21];
        int mask = seed & 7;
        decodeString(seed, mask, mask - 1).intern();
        cipherTransformation = decodeString(19, 0, -encodedBytes[33]).intern();
    }

}
