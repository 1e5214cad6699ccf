package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map that keeps its keys in insertion order and reaches them by index. Null values are allowed.
 */
public final class OrderedMap<K, V> {
    private final ArrayList<K> keys = new ArrayList<>();
    private final HashMap<K, V> values = new HashMap<>();

    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    public V get(Object key) {
        return values.get(key);
    }

    public V put(K key, V value) {
        if (!values.containsKey(key)) {
            keys.add(key);
        }
        return values.put(key, value);
    }

    public int size() {
        return keys.size();
    }

    public K keyAt(int index) {
        return keys.get(index);
    }
}
