package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.NativeBridge;

public class SecretStore implements StoreAction<PreferenceEntry> {
    private static final byte[] TAG_BYTES = {26, 11, -78, -72, 34, 6, -83, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0, -67, 71, 10,
            4, -81};
    private static SecretStore INSTANCE;
    public static final String KEY_NAME;
    public PersistentStore store = ServiceLocator.persistentStore();

    static {
        SecretStore.class.getSimpleName();
        INSTANCE = new SecretStore();
        KEY_NAME = StringKeys.secretStoreKey;
    }

    private SecretStore() {
    }

    // Builds a message from the deltas stored in TAG_BYTES
    private static String decodeName(int base, int start, int lengthSeed) {
        int pos = -1;
        int length = 19 - lengthSeed * 4;
        int value = 78 - base * 3;
        byte[] table = TAG_BYTES;
        int origin = start * 2 + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            index = origin;
            index++;
            value = origin + value - 1;
        } else {
            index = origin;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte step = table[index];
            index++;
            value = step + value - 1;
        }
    }

    public static SecretStore getInstance() {
        return INSTANCE;
    }

    public final PreferenceEntry loadSecret(StorageOwner storageOwner) throws PersistentStorageException {
        try {
            return new PreferenceEntry(this.store.read(storageOwner.ownerId.toString(), KEY_NAME));
        } catch (PersistentStorageException e) {
            byte seed = TAG_BYTES[16];
            throw new PersistentStorageException(decodeName(seed, seed, seed).intern() + storageOwner.toString());
        }
    }

    public final String buildFingerprint() throws PersistentStorageException {
        String[] listKeys = this.store.listKeys(StringKeys.secretStoreKey);
        String fingerprint = NativeBridge.lookupString(7004);
        for (int i = 0; i < listKeys.length; i++) {
            String ownerKey = listKeys[i];
            String withOwner = fingerprint + ownerKey;
            byte[] stored = this.store.read(ownerKey, StringKeys.secretStoreKey);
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
            PreferenceEntry loadSecret = loadSecret(storageOwner);
            ByteWiper.wipe(loadSecret.value);
            this.store.write(storageOwner.ownerId.toString(), loadSecret.value, KEY_NAME);
            this.store.remove(storageOwner.ownerId.toString(), KEY_NAME);
        }
    }
}
