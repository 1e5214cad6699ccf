package unnamed;

/**
 * Holds a marker written at the end of an activation (in the {@link SecretStore} pattern).
 */
public final class MetaStore {
    private static final MetaStore INSTANCE = new MetaStore();
    public static final String KEY_NAME = StringKeys.dataKey;
    public final PersistentStore store = ServiceLocator.persistentStore();

    private MetaStore() {
    }

    public static MetaStore getInstance() {
        return INSTANCE;
    }
}
