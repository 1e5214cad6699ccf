/*
 * Encrypts and decrypts with a key derived from a password. deriveKey runs a SecretKeyFactory,
 * chosen by a decoded algorithm name, over password and salt with 1024 iterations and a 128-bit
 * output. encrypt and decrypt build a SecretKeySpec from those bytes and run a decoded cipher
 * transformation with the caller's IV. Decrypting needs the same password, salt and IV that
 * encrypt used. Any failure comes back as a CryptoException.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyDerivation {
    private static final KeyDerivation instance = new KeyDerivation();

    private static final byte[] encodedBytes = {
            106, 42, -12, 36, -6, -16, 34, -22, -1, -3, 18, -35, 3, 6, -18, 28, -29, -19, -5,
            -2, -7, -7, 5, -6, -16, 12, -5, -20, 12, -13, 10, -13, 9, 5, 18, -7, -5, -3, -13,
            -15, 8, 16, -5, -3, -14, -9, -13, 17, -6, -16, 36, -24, -1, -3, 20, -23, -3
    };

    /**
     * Builds 33 - key1 bytes: the first byte is 15 * key2 + 65, and each later byte subtracts
     * table[opcode] and 2, with opcode starting at 25 - key3.
     */
    private static String decodeString(int key1, int key2, int key3) {
        byte[] table = encodedBytes;
        byte[] bytes = new byte[33 - key1];
        int i = 0;
        int k = key2 * 15 + 65;
        int opcode = 25 - key3;
        if (table == null) {
            k = -k + opcode - 2;
            opcode++;
        }

        for (;; k = -table[opcode++] + k - 2) {
            bytes[i] = (byte) k;
            if (++i == bytes.length) {
                break;
            }
        }

        return new String(bytes, 0);
    }

    public static KeyDerivation getInstance() {
        return instance;
    }

    /**
     * The instance holds no state; the static methods do all the work.
     */
    private KeyDerivation() {
    }

    public static byte[] encrypt(char[] password, byte[] plaintext, byte[] salt, byte[] iv) throws CryptoException {
        try {
            byte[] keyBytes = deriveKey(password, salt);
            // encrypt and decrypt decode the same key algorithm and transformation, which keeps
            // them symmetric; changing one side means changing the other.
            SecretKey key = new SecretKeySpec(keyBytes, decodeString(30, encodedBytes[8]+1, -encodedBytes[19]).intern());

            Cipher cipher = Cipher.getInstance(decodeString(-encodedBytes[29], encodedBytes[8]+1, encodedBytes[8]+1|21).intern());
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            byte[] encryptedtext = cipher.doFinal(plaintext);
            // The key bytes are wiped only after doFinal returns; if init or doFinal throws,
            // control jumps to the catch first.
            ByteWiper.wipe(keyBytes);
            return encryptedtext;
        } catch (Exception e) {
            // Only the message survives; the cause and its stack trace are not attached.
            throw new CryptoException(e.getMessage());
        }
    }

    public static byte[] decrypt(char[] password, byte[] ciphertext, byte[] salt, byte[] iv) throws CryptoException {
        try {
            byte[] keyBytes = deriveKey(password, salt);
            SecretKey key = new SecretKeySpec(keyBytes, decodeString(30, encodedBytes[8]+1, -encodedBytes[19]).intern());

            Cipher cipher = Cipher.getInstance(decodeString(-encodedBytes[29], encodedBytes[8]+1, encodedBytes[8]+1|21).intern());
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

            byte[] plaintext = cipher.doFinal(ciphertext);
            ByteWiper.wipe(keyBytes);
            return plaintext;
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    private static byte[] deriveKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory skf = SecretKeyFactory.getInstance(decodeString(encodedBytes[8]+1, -encodedBytes[8], -encodedBytes[8]-1).intern());
        // 1024 iterations and a 128-bit length, so getEncoded yields 16 key bytes.
        KeySpec spec = new PBEKeySpec(password, salt, 1024, 128);
        SecretKey secretKey = skf.generateSecret(spec);
        byte[] keyBytes = secretKey.getEncoded();
        return keyBytes;
    }
}
