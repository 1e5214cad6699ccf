package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

public class StringOverwriter implements StoreAction<String> {

    private static final StringOverwriter instance = new StringOverwriter();

    private StringOverwriter() {
        super();
    }

    public static StringOverwriter getInstance() {
        return instance;
    }

    public static final String passwordKey = StringKeys.passwordKey;

    public final PersistentStore _crypto = StorageFactory.getPersistentStore();

    @Override
    public final void apply(final StorageOwner uid) throws PersistentStorageException {
        if (_crypto.contains(uid.id.toString(), passwordKey)) {
            byte[] bytes = _crypto.read(uid.id.toString(), passwordKey);
            String string = new String(bytes, 0, bytes.length);
            int length = string.length();
            String overwriteString = new String(new char[length]).replace('\0', '9');
            _crypto.write(uid.id.toString(), overwriteString.getBytes(), passwordKey);
            _crypto.delete(uid.id.toString(), passwordKey);
        }
    }
}
