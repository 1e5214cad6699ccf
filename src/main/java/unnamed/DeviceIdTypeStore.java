package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public class DeviceIdTypeStore implements StoreAction<String> {

    private static final DeviceIdTypeStore instance = new DeviceIdTypeStore();

    private DeviceIdTypeStore() {
        super();
    }

    public static DeviceIdTypeStore getInstance() {
        return instance;
    }

    public static final String KEY_NAME = StringKeys.deviceIdTypeStoreKey;

    public final PersistentStore store = ServiceLocator.persistentStore();

    @Override
    public final void apply(final StorageOwner uid) throws PersistentStorageException {
        if (store.contains(uid.ownerId.toString(), KEY_NAME)) {
            byte[] bytes = store.read(uid.ownerId.toString(), KEY_NAME);
            String string = new String(bytes, 0, bytes.length);
            int length = string.length();
            String overwriteString = new String(new char[length]).replace('\0', '9');
            store.write(uid.ownerId.toString(), overwriteString.getBytes(), KEY_NAME);
            store.remove(uid.ownerId.toString(), KEY_NAME);
        }
    }
}
