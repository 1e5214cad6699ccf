package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public class StorageFlagStore implements StoreAction<Boolean> {
    private static final byte[] TAG_BYTES = {4, 25, -65, 123, 34, 6, -83, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0, -67, 71, 10, 4,
            -81};
    private static StorageFlagStore INSTANCE;
    public static final String STORAGE_KEY;
    public final PersistentStore store = ServiceLocator.persistentStore();

    static {
        StorageFlagStore.class.getSimpleName();
        INSTANCE = new StorageFlagStore();
        STORAGE_KEY = StringKeys.storageFlagStoreKey;
    }

    private StorageFlagStore() {
    }

    // Builds a message from the deltas stored in TAG_BYTES
    private static String decodeName(int base, int lengthSeed, int start) {
        int index = start + 4;
        int length = 19 - lengthSeed * 3;
        byte[] table = TAG_BYTES;
        int value = base * 4 + 78;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            value = length + value - 1;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }
            value = table[index] + value - 1;
            pos = next;
        }
    }

    public static StorageFlagStore getInstance() {
        return INSTANCE;
    }

    public final Boolean getFlag(StorageOwner storageOwner) throws PersistentStorageException {
        try {
            return this.store.readBoolean(storageOwner.ownerId.toString(), STORAGE_KEY);
        } catch (PersistentStorageException e) {
            byte seed = TAG_BYTES[16];
            throw new PersistentStorageException(decodeName(seed, seed, seed - 1).intern() + storageOwner.toString());
        }
    }

    @Override // unnamed.StoreAction
    public final void apply(StorageOwner storageOwner) throws PersistentStorageException {
        if (this.store.contains(storageOwner.ownerId.toString(), STORAGE_KEY)) {
            this.store.write(storageOwner.ownerId.toString(), false, STORAGE_KEY);
            this.store.remove(storageOwner.ownerId.toString(), STORAGE_KEY);
        }
    }
}
