package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * A utility class which generates a keystore cipher whose key requires
 * user authentication.
 *
 */
public final class KeystoreCipher {
	/**
	 * Create and return a cipher instance
	 * @param mode The mode in which to initialize the cipher
	 * @param key The key to use for initialization
	 * @return The cipher instance, which is ready to use
	 * @throws NoSuchPaddingException If the padding could not be located
	 * @throws NoSuchAlgorithmException If the encryption algorithm could not be located
	 * @throws InvalidKeyException If the specified key was invalid
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static Cipher createCipher(int mode, SecretKey key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		// The transformation is decoded from encodedData on every call. It must match the block
		// mode and padding given in generateKey.
		byte seed = encodedData[13];
		String transformation = decodeString(seed, seed | 0x23, encodedData[55] - 1);
		Cipher cipher = Cipher.getInstance(transformation);
		// The key requires user authentication, so this cipher is usable only after the user
		// authenticates.
		cipher.init(mode, key);

		return cipher;
	}

	/**
	 * Return a newly generated key from the keystore
	 * @return A new key, which requires user authentication before use
	 * @throws KeyStoreException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidAlgorithmParameterException
	 * @throws NoSuchProviderException
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static SecretKey generateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
		// The same three arguments name the keystore in generateKey and loadCipher. A KeyStore
		// must be loaded before its keys can be used.
		KeyStore keyStore = KeyStore.getInstance(decodeString(encodedData[64] + 1, encodedData[0] + 1, (encodedData[0] + 1) >>> 1));
		keyStore.load(null);

		String algorithm = decodeString(encodedData[46] - 1, encodedData[0] + 1, encodedData[68] - 1);
		KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm, decodeString(encodedData[64] + 1, encodedData[0] + 1, (encodedData[0] + 1) >>> 1));
		byte seed = encodedData[13];
		int blockModeStart = encodedData[49] - 1;
		int paddingStart = encodedData[64] + 1;
		// The alias comes from decodeString(55, seed, seed), the same call loadCipher uses, which
		// is how both find one key.
		keyGenerator.init(new KeyGenParameterSpec.Builder(
				decodeString(55, seed, seed),
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setKeySize(256)
				.setBlockModes(decodeString(57, blockModeStart, blockModeStart - 2))
				.setEncryptionPaddings(decodeString(-encodedData[23], paddingStart, paddingStart + 1))
				.setRandomizedEncryptionRequired(false)
				.setUserAuthenticationRequired(true)
				.build());
		return keyGenerator.generateKey();
	}

	/**
	 * As a convenience, returns a ready-to-use Cipher instance
	 * @return Usable for decryption
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws UnrecoverableKeyException
	 * @throws KeyStoreException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static Cipher loadCipher() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
		KeyStore keyStore = KeyStore.getInstance(decodeString(encodedData[64] + 1, encodedData[0] + 1, (encodedData[0] + 1) >>> 1));
		keyStore.load(null);
		byte seed = encodedData[13];
		// getKey returns null when no key has been generated under this alias.
		SecretKey key = (SecretKey) keyStore.getKey(decodeString(55, seed, seed), null);
		return KeystoreCipher.createCipher(Cipher.DECRYPT_MODE, key);
	}

	/**
	 * The output is 32 - length chars long. The first is 100 - start, and each next adds
	 * data[position] + 1, reading from index 61 - offset. For example, offset 55 and length 28
	 * give 4 chars and read indices 6 to 8, so every read must stay below the table's 77 entries.
	 */
	private static String decodeString(int offset, int start, int length) {
		int position = 61 - offset;
		int state = 100 - start;
		int count = 32 - length;

		byte[] data = encodedData;
		byte[] decoded = new byte[count];
		int last = count - 1;

		if (data == null) {
			state = last + state + 1;
			position++;
		}

		for (int i = 0; ; i++) {
			decoded[i] = (byte) state;

			if (i == last) {
				break;
			}

			state += data[position] + 1;
			position++;
		}

		return new String(decoded,0).intern();
	}

	/**
	 * All decoded names come from this one table. Changing any entry can alter the keystore name,
	 * alias, algorithm or transformation, and a changed alias no longer finds keys generated
	 * earlier.
	 */
	private static final byte[] encodedData = {
			(byte) 0x22,
			(byte) 0x79,
			(byte) 0xA0,
			(byte) 0x12,
			(byte) 0xFD,
			(byte) 0xFE,
			(byte) 0xCF,
			(byte) 0xFB,
			(byte) 0x07,
			(byte) 0x2B,
			(byte) 0xCD,
			(byte) 0x2E,
			(byte) 0xFF,
			(byte) 0x00,
			(byte) 0x01,
			(byte) 0xD4,
			(byte) 0xF7,
			(byte) 0x34,
			(byte) 0xD2,
			(byte) 0xF9,
			(byte) 0x00,
			(byte) 0x02,
			(byte) 0x00,
			(byte) 0xF8,
			(byte) 0x30,
			(byte) 0xD6,
			(byte) 0xF9,
			(byte) 0xFE,
			(byte) 0x01,
			(byte) 0x03,
			(byte) 0x2B,
			(byte) 0xD3,
			(byte) 0x2A,
			(byte) 0xFD,
			(byte) 0xD5,
			(byte) 0x2D,
			(byte) 0xD0,
			(byte) 0x03,
			(byte) 0x0D,
			(byte) 0x2C,
			(byte) 0xF5,
			(byte) 0x0D,
			(byte) 0xFC,
			(byte) 0xF9,
			(byte) 0xFA,
			(byte) 0xE6,
			(byte) 0x19,
			(byte) 0x13,
			(byte) 0xD9,
			(byte) 0x20,
			(byte) 0xFA,
			(byte) 0x02,
			(byte) 0xF2,
			(byte) 0x20,
			(byte) 0xE0,
			(byte) 0x10,
			(byte) 0x02,
			(byte) 0xFF,
			(byte) 0x04,
			(byte) 0x04,
			(byte) 0xF8,
			(byte) 0x03,
			(byte) 0x0D,
			(byte) 0xDB,
			(byte) 0x15,
			(byte) 0xFD,
			(byte) 0xFE,
			(byte) 0xEC,
			(byte) 0x1E,
			(byte) 0x20,
			(byte) 0xE0,
			(byte) 0x10,
			(byte) 0x02,
			(byte) 0xFF,
			(byte) 0x04,
			(byte) 0x04,
			(byte) 0xF8
	};
}
