package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public interface StoreAction<T> {

    public void apply(final StorageOwner uid) throws PersistentStorageException;
}
