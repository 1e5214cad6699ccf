package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.NativeBridge;

public class ClearableSecretStore implements StoreAction<PreferenceEntry> {
    private static ClearableSecretStore INSTANCE;
    public static final String KEY_NAME;
    public final PersistentStore store = ServiceLocator.persistentStore();

    static {
        ClearableSecretStore.class.getSimpleName();
        INSTANCE = new ClearableSecretStore();
        KEY_NAME = StringKeys.clearableSecretStoreKey;
    }

    private ClearableSecretStore() {
    }

    public static ClearableSecretStore getInstance() {
        return INSTANCE;
    }

    public final String buildFingerprint() throws PersistentStorageException {
        String[] listKeys = this.store.listKeys(StringKeys.clearableSecretStoreKey);
        String fingerprint = NativeBridge.lookupString(7046);
        for (int i = 0; i < listKeys.length; i++) {
            String ownerKey = listKeys[i];
            String withOwner = fingerprint + ownerKey;
            byte[] stored = this.store.read(ownerKey, StringKeys.clearableSecretStoreKey);
            fingerprint = withOwner;
            for (int i2 = 0; i2 < stored.length; i2++) {
                fingerprint = fingerprint + ((int) stored[i2]);
            }
        }
        return fingerprint;
    }

    @Override // unnamed.StoreAction
    public final void apply(StorageOwner storageOwner) throws PersistentStorageException {
        if (this.store.contains(storageOwner.ownerId.toString(), KEY_NAME)) {
            PreferenceEntry preferenceEntry = new PreferenceEntry(this.store.read(storageOwner.ownerId.toString(), KEY_NAME));
            ByteWiper.wipe(preferenceEntry.value);
            this.store.write(storageOwner.ownerId.toString(), preferenceEntry, KEY_NAME);
            this.store.remove(storageOwner.ownerId.toString(), KEY_NAME);
        }
    }
}
