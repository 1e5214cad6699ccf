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

	public final PersistentStore store = ServiceLocator.persistentStore();

	@Override
	public final void apply(final StorageOwner uid)
			throws PersistentStorageException {
		if (store.contains(uid.ownerId.toString(), keyBlobKey)) {
			byte[] bytes = store
					.read(uid.ownerId.toString(), keyBlobKey);
			PreferenceEntry preferenceEntry = new PreferenceEntry(bytes);
			ByteWiper.wipe(preferenceEntry.value);
			store.write(uid.ownerId
					.toString(), preferenceEntry, keyBlobKey);
			store.remove(uid.ownerId.toString(), keyBlobKey);
		}
	}
}
