package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import lombok.SneakyThrows;

import app.crash.NativeBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TokenListStore implements StoreAction<List<String>> {
    private static final TokenListStore INSTANCE;
    public static final String LIST_KEY;
    public final PersistentStore store = ServiceLocator.persistentStore();

    static {
        TokenListStore.class.getSimpleName();
        INSTANCE = new TokenListStore();
        LIST_KEY = StringKeys.tokenListStoreKey;
    }

    private TokenListStore() {
    }

    @SneakyThrows
    public static List<TokenItem> getTokens(StorageOwner storageOwner) {
        return TokenItem.fromStrings(INSTANCE.readList(storageOwner));
    }

    public static TokenListStore getInstance() {
        return INSTANCE;
    }

    @SneakyThrows
    public static void saveTokens(List<TokenItem> list, StorageOwner storageOwner) {
        ArrayList entries = new ArrayList();
        for (TokenItem tokenItem : list) {
            entries.add(tokenItem.toString());
        }
        INSTANCE.writeList(entries, storageOwner);
    }

    public static boolean containsToken(String token, StorageOwner storageOwner) {
        boolean found = false;
        List<String> readList;
        try {
            readList = INSTANCE.readList(storageOwner);
        } catch (Exception ignored) {
            return found;
        }
        if (readList != null && readList.contains(token)) {
            found = true;
        }
        return found;
    }

    @SneakyThrows
    private List<String> readList(StorageOwner storageOwner) {
        return Arrays.asList(new String(this.store.read(storageOwner.ownerId.toString(), LIST_KEY)).split(NativeBridge.lookupString(7025)));
    }

    @SneakyThrows
    public final void writeList(ArrayList<String> entries, StorageOwner storageOwner) {
        this.store.write(storageOwner.ownerId.toString(), RequestManager.join(NativeBridge.lookupString(7026), entries).getBytes(), LIST_KEY);
    }

    @Override // unnamed.StoreAction
    public final void apply(StorageOwner storageOwner) throws PersistentStorageException {
        if (this.store.contains(storageOwner.ownerId.toString(), LIST_KEY)) {
            writeList(new ArrayList<>(), storageOwner);
            this.store.remove(storageOwner.ownerId.toString(), LIST_KEY);
        }
    }
}
