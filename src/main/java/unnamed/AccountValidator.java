package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

/**
 * Checks that an account can own stored data.
 */
public final class AccountValidator {
    private AccountValidator() {
    }

    public static void validate(StorageOwner owner) throws PersistentStorageException {
        if (owner == null || owner.ownerId == null) {
            throw new PersistentStorageException("The account name must not be null");
        }
    }
}
