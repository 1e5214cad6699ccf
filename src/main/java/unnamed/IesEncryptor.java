/*
 * Encrypts bytes to a recipient public key with the shared IES cipher from IesCipherHolder,
 * drawing randomness from SecureRandomSource. encryptWithKey sets padding and mode from decoded
 * names and makes 16 fresh random bytes. It passes those bytes to
 * RequestManager.createParameterSpec and writes them in front of the ciphertext. The text field is
 * set by the constructor only.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jcajce.provider.asymmetric.ec.IESCipher;

public final class IesEncryptor {
    final String text;
    static final byte[] encodedBytes = { 56, -60, -114, -57, -5, 6, -5, -15, 1, 4, 7, -17, 27, -26, -18, -4, -1, -6, -6, 6 };

    /**
     * Builds 12 - key2 bytes: the first byte is key1 + 68, and each later byte subtracts
     * table[++k] and 1; k starts at key3 + 4 and is pre-incremented, so the first table read is at
     * key3 + 5.
     */
    static String decodeString(int key1, int key2, int key3) {
        byte[] table = encodedBytes;
        byte[] bytes = new byte[12 - key2];
        int i = 0;
        int j = key1 + 68;
        int k = key3 + 4;
        int last = bytes.length - 1;
        if (table == null) {
            j = -j + last - 1;
        }

        for (;; j = -table[++k] + j - 1) {
            bytes[i] = (byte) j;
            if (i == last) {
                break;
            }

            i++;
        }

        return new String(bytes, 0);
    }

    public IesEncryptor(String textP) {
        text = textP;
    }

    static byte[] encryptWithKey(Key recipientKey, byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchPaddingException, GeneralSecurityException {
 
        SecureRandomSource secRandom = SecureRandomSource.SecureRandomHolder.INSTANCE;
    
        IesCipherHolder cipherHolder = IesCipherHolder.getInstance();
        IESCipher c = cipherHolder.cipher;
        
        // Padding and then mode are set on the shared cipher before engineInit on every call.
        c.engineSetPadding(decodeString(12, encodedBytes[8] - 1, encodedBytes[9]).intern()); 

        c.engineSetMode(decodeString(encodedBytes[8] - 1, encodedBytes[10], encodedBytes[16]).intern());
        
        byte[] ivPlusTag = new byte[16];
        // The same random bytes feed the parameter spec and prefix the output, so a receiver can
        // rebuild the spec from the first 16 bytes.
        secRandom.random.nextBytes(ivPlusTag);

        c.engineInit(Cipher.ENCRYPT_MODE, recipientKey, RequestManager.createParameterSpec(null, ivPlusTag), secRandom.random);
        byte[] msg = c.engineDoFinal(input, 0, input.length);
        // Output layout is the 16 random bytes followed by the IES output; a 100-byte msg yields a
        // 116-byte stream.
        byte[] stream = new byte[msg.length + 16];
        System.arraycopy(ivPlusTag, 0, stream, 0, 16);
        System.arraycopy(msg, 0, stream, 16, msg.length);

        return stream;
    }
}
