package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's key/value storage: one private SharedPreferences file. Each value is stored per owner (account) under a
 * key; the entry's name is {@code owner + '|' + key}, a byte value is kept as Base64 text. Writes are committed
 * synchronously.
 */
public final class PersistentStore {
    private static final String FILE_NAME = PersistentStore.class.getName();
    private static final char SEPARATOR = '|';

    /** Set by {@link ServiceLocator#init(Context)}. */
    Context context;

    private SharedPreferences preferences() {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String entryName(String owner, String key) {
        return owner + SEPARATOR + key;
    }

    /** The bytes stored for the owner under the key; PersistentStorageException when there are none. */
    public byte[] read(String owner, String key) throws PersistentStorageException {
        String value = preferences().getString(entryName(owner, key), null);
        if (value == null) {
            throw new PersistentStorageException("No value: " + entryName(owner, key));
        }
        return Base64.decode(value, Base64.NO_WRAP);
    }

    /** The flag stored for the owner under the key; PersistentStorageException when there is none. */
    public Boolean readBoolean(String owner, String key) throws PersistentStorageException {
        SharedPreferences preferences = preferences();
        if (!preferences.contains(entryName(owner, key))) {
            throw new PersistentStorageException("No value: " + entryName(owner, key));
        }
        return preferences.getBoolean(entryName(owner, key), false);
    }

    public void write(String owner, byte[] value, String key) {
        preferences().edit().putString(entryName(owner, key), Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    public void write(String owner, boolean value, String key) {
        preferences().edit().putBoolean(entryName(owner, key), value).commit();
    }

    public void write(String owner, PreferenceEntry entry, String key) {
        write(owner, entry.value, key);
    }

    public boolean contains(String owner, String key) {
        return preferences().contains(entryName(owner, key));
    }

    public void remove(String owner, String key) {
        preferences().edit().remove(entryName(owner, key)).commit();
    }

    /** The owners that hold a value under the key. */
    public String[] listKeys(String key) {
        List<String> owners = new ArrayList<String>();
        String suffix = SEPARATOR + key;
        for (String name : preferences().getAll().keySet()) {
            if (name.endsWith(suffix)) {
                owners.add(name.substring(0, name.length() - suffix.length()));
            }
        }
        return owners.toArray(new String[0]);
    }
}
