package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public class PasswordStore implements StoreAction<String> {

    private static final PasswordStore instance = new PasswordStore();

    private PasswordStore() {
        super();
    }

    public static PasswordStore getInstance() {
        return instance;
    }

    public static final String passwordKey = StringKeys.passwordKey;

    public final PersistentStore store = ServiceLocator.persistentStore();

    @Override
    public final void apply(final StorageOwner uid) throws PersistentStorageException {
        if (store.contains(uid.ownerId.toString(), passwordKey)) {
            byte[] bytes = store.read(uid.ownerId.toString(), passwordKey);
            String string = new String(bytes, 0, bytes.length);
            int length = string.length();
            String overwriteString = new String(new char[length]).replace('\0', '9');
            store.write(uid.ownerId.toString(), overwriteString.getBytes(), passwordKey);
            store.remove(uid.ownerId.toString(), passwordKey);
        }
    }
}
