package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public class CounterStore2 implements StoreAction<Integer> {

    private static final CounterStore2 instance = new CounterStore2();

    private CounterStore2() {
        super();
    }

    public static CounterStore2 getInstance() {
        return instance;
    }

    public static final String counterKey = StringKeys.counterKey;

    public final PersistentStore store = ServiceLocator.persistentStore();

    public final Integer readCounter(final StorageOwner uid) {
        Integer counter = 0;
        try {
            byte[] bytes = store.read(uid.ownerId.toString(), counterKey);
            String result = new String(bytes);
            counter = Integer.parseInt(result);
        } catch (final Exception e) {
            counter = 0;
        }
        return counter;
    }

    @Override
    public final void apply(final StorageOwner uid) throws PersistentStorageException {
        if (store.contains(uid.ownerId.toString(), counterKey)) {
            Integer counter = Integer.MAX_VALUE;
            String bytes = Integer.toString(counter);
            store.write(uid.ownerId.toString(), bytes.getBytes(), counterKey);
            store.remove(uid.ownerId.toString(), counterKey);
        }

    }
}
