package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public final class Decryptor {

	private static final Decryptor instance = new Decryptor();

	private final boolean
			ready = false;

	public final PersistentStore store = ServiceLocator.persistentStore();

	public final CryptoHelper crypto = ServiceLocator.cryptoHelper();

	private Decryptor() {
		super();
	}

	public static Decryptor getInstance() {
		return instance;
	}

	public final byte[] decrypt(final char[] password, final StorageOwner uid)
			throws PersistentStorageException {
		try {
			// stored blob: 16-byte salt, 16-byte iv, then the encrypted data
			byte[] cryptoBlobBuffer = store.read(uid.ownerId
					.toString(), StringKeys.cipherKey);
			byte[] salt = new byte[16];
			System.arraycopy(cryptoBlobBuffer, 0, salt, 0,
					16);

			byte[] iv = new byte[16];
			System.arraycopy(cryptoBlobBuffer, 16, iv,
					0, 16);

			byte[] data = new byte[cryptoBlobBuffer.length
					- 16 - 16];
			System.arraycopy(cryptoBlobBuffer, 32,
					data, 0, data.length);

			return crypto.decryptWithPassword(password, data, salt, iv);

		} catch (CryptoException e) {
			throw new PersistentStorageException(e);
		}
	}
}
