package unnamed;

import android.content.Context;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

/**
 * Locates the SDK's shared services: the crypto helper, the persistent store and the server client, and answers
 * questions about an account's stored state.
 */
public final class ServiceLocator {
    private static final PersistentStore store = new PersistentStore();
    private static Context context;
    private static CryptoHelper helper;
    private static AuthenticationService service;

    private ServiceLocator() {
    }

    /** Binds the store and the crypto helper to the application. */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        store.context = context;
        helper = new CryptoProvider(context);
    }

    /** Registers the client the sessions send their requests through. */
    public static synchronized void setAuthenticationService(AuthenticationService authenticationService) {
        service = authenticationService;
    }

    public static synchronized CryptoHelper cryptoHelper() {
        if (helper == null) {
            helper = new CryptoProvider(context);
        }
        return helper;
    }

    public static PersistentStore persistentStore() {
        return store;
    }

    public static synchronized AuthenticationService authenticationService() {
        return service;
    }

    /** True when the account completed activation (its storage flag is set). */
    public static boolean isActivated(String account) {
        try {
            return Boolean.TRUE.equals(StorageFlagStore.getInstance().getFlag(new StorageOwner(account)));
        } catch (PersistentStorageException e) {
            return false;
        }
    }

    /** The account's stored registration id, or null when it has none. */
    public static String getStoredLabel(String account) {
        try {
            return new String(SecretStore.getInstance().loadSecret(new StorageOwner(account)).value);
        } catch (PersistentStorageException e) {
            return null;
        }
    }

    /** True when the device method is among the account's stored methods. */
    public static boolean isSupported(StorageOwner owner) {
        return TokenListStore.containsToken(TokenItem.ACCOUNT_PRIMARY.toString(), owner);
    }
}
