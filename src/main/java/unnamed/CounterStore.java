package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public class CounterStore implements StoreAction<Integer> {
    private static final CounterStore INSTANCE;
    private static final String COUNT_KEY;
    private PersistentStore store = ServiceLocator.persistentStore();

    static {
        CounterStore.class.getSimpleName();
        INSTANCE = new CounterStore();
        COUNT_KEY = StringKeys.counterStoreKey;
    }

    private CounterStore() {
    }

    public static CounterStore getInstance() {
        return INSTANCE;
    }

    public final Integer getCount(StorageOwner storageOwner) {
        try {
            return Integer.parseInt(new String(this.store.read(storageOwner.ownerId.toString(), COUNT_KEY)));
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override // unnamed.StoreAction
    public final void apply(StorageOwner storageOwner) throws PersistentStorageException {
        if (this.store.contains(storageOwner.ownerId.toString(), COUNT_KEY)) {
            this.store.write(storageOwner.ownerId.toString(), Integer.toString(Integer.MAX_VALUE).getBytes(), COUNT_KEY);
            this.store.remove(storageOwner.ownerId.toString(), COUNT_KEY);
        }
    }
}
