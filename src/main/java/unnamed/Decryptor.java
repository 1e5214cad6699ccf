package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public final class Decryptor {

	private static final Decryptor instance = new Decryptor();

	private final boolean
			ready = false;

	public final PersistentStore crypto = ServiceLocator.persistentStore();

	public final CryptoHelper cipher = ServiceLocator.cryptoHelper();

	private Decryptor() {
		super();
	}

	public static Decryptor getInstance() {
		return instance;
	}

	public final byte[] decrypt(final char[] password, final StorageOwner uid)
			throws PersistentStorageException {
		try {
			// stored blob: 16-byte iv, 16-byte tag, then the encrypted data
			byte[] cryptoBlobBuffer = crypto.read(uid.ownerId
					.toString(), StringKeys.cipherKey);
			byte[] iv = new byte[16];
			System.arraycopy(cryptoBlobBuffer, 0, iv, 0,
					16);

			byte[] tag = new byte[16];
			System.arraycopy(cryptoBlobBuffer, 16, tag,
					0, 16);

			byte[] data = new byte[cryptoBlobBuffer.length
					- 16 - 16];
			System.arraycopy(cryptoBlobBuffer, 32,
					data, 0, data.length);

			return cipher.deriveKeyDecrypt(password, data, iv, tag);

		} catch (CryptoException e) {
			throw new PersistentStorageException(e);
		}
	}
}
