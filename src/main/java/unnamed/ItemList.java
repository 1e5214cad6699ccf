package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of method names or methods.
 */
public class ItemList<T> extends ArrayList<T> {
    public ItemList() {
    }

    public ItemList(Collection<? extends T> items) {
        super(items);
    }
}
