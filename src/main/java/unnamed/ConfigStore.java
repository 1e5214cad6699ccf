package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.NativeBridge;

public class ConfigStore implements StoreAction<StorageProperties> {

    private static final ConfigStore instance = new ConfigStore();

    public static final String storageKey = StringKeys.configKey;

    private ConfigStore() {
        super();
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    public final PersistentStore store = ServiceLocator.persistentStore();

    @Override
    public final void apply(final StorageOwner uid) throws PersistentStorageException {
        final StorageProperties config = new StorageProperties();
        config.xml = NativeBridge.lookupString(7105);
        store.write(uid.ownerId.toString(), config.xml.getBytes(), storageKey);
        store.remove(uid.ownerId.toString(), storageKey);

    }

    /**
     * Concatenates every stored id with the bytes of its config.
     */
    public final String computeFingerprint() throws PersistentStorageException {
        final String[] users = store.listKeys(StringKeys.configKey);
        String fingerprint = NativeBridge.lookupString(7104);
        for (int i = 0; i < users.length; i++) {
            fingerprint += users[i];
            final byte[] config = store.read(users[i], StringKeys.configKey);
            for (int j = 0; j < config.length; j++) {
                fingerprint += config[j];
            }
        }
        return fingerprint;
    }

    public final StorageProperties read(final StorageOwner uid) throws PersistentStorageException {
        final byte[] bytes = store.read(uid.ownerId.toString(), storageKey);
        final String s = new String(bytes, 0, bytes.length);
        return new StorageProperties(s);
    }

}
