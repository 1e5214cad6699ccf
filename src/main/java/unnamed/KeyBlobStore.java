package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public class KeyBlobStore implements StoreAction<PreferenceEntry> {


	private static final KeyBlobStore instance = new KeyBlobStore();


	private KeyBlobStore() {
		super();
	}

	public static KeyBlobStore getInstance() {
		return instance;
	}

	public static final String keyBlobKey = StringKeys.keyBlobKey;

	public final PersistentStore _crypto = StorageFactory.getPersistentStore();

	@Override
	public final void apply(final StorageOwner uid)
			throws PersistentStorageException {
		if (_crypto.contains(uid.id.toString(), keyBlobKey)) {
			byte[] bytes = _crypto
					.read(uid.id.toString(), keyBlobKey);
			PreferenceEntry preferenceEntry = new PreferenceEntry(bytes);
			ByteWiper.wipe(preferenceEntry.bytes);
			_crypto.writeEntry(uid.id
					.toString(), preferenceEntry, keyBlobKey);
			_crypto.delete(uid.id.toString(), keyBlobKey);
		}
	}
}
