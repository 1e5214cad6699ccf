package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public class CounterKeyStore implements StoreAction<Integer> {

    private static final CounterKeyStore instance = new CounterKeyStore();

    private CounterKeyStore() {
        super();
    }

    public static CounterKeyStore getInstance() {
        return instance;
    }

    public static final String counterKey = StringKeys.counterKey;

    public final PersistentStore store = ServiceLocator.persistentStore();

    public final Integer readCounter(final StorageOwner uid) {
        Integer counter = 0;
        try {
            counter = Integer.parseInt(new String(store.read(uid.ownerId.toString(), counterKey)));
        } catch (final Exception e) {
            counter = 0;
        }
        return counter;
    }

    @Override
    public final void apply(final StorageOwner uid) throws PersistentStorageException {
        if (store.contains(uid.ownerId.toString(), counterKey)) {
            store.write(uid.ownerId.toString(), Integer.toString(Integer.MAX_VALUE).getBytes(), counterKey);
            store.remove(uid.ownerId.toString(), counterKey);
        }

    }
}
