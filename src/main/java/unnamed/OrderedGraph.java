/*
 * Stores nodes in insertion order in an OrderedMap, each mapped to its list of dependencies.
 * topologicalSort orders them so that each dependency precedes the nodes that need it, and throws
 * when it meets a cycle. addNode stores a null list, and dependency lists are put into the public
 * graph map directly. The sort reuses the sortedList and visited fields, so the list it returns is
 * cleared and refilled by the next call.
 */
package unnamed;

import app.crash.NativeBridge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class OrderedGraph<T> {
    /**
     * A null value means no dependencies; visitNode treats null and an empty list alike.
     */
    public final OrderedMap<T, ArrayList<T>> graph = new OrderedMap<>();
    private final ArrayList<T> sortedList = new ArrayList<>();
    private final HashSet<T> visited = new HashSet<>();
    public final ObjectPools.Pool<ArrayList<T>> listPool = new ObjectPools.SynchronizedPool<>(10);

    public final void addNode(T v) {
        if (!graph.containsKey(v)) {
            graph.put(v, null);
        }

    }

    public final List getDependencies(T v) {
        return graph.get(v);
    }

    /**
     * Depth-first: visited holds only the nodes on the current recursion path, so meeting one
     * again means a cycle and throws. After all its dependencies are placed, v leaves the path and
     * is appended. If A depends on B and B on C, the order is C, B, A.
     */
    private void visitNode(T v, ArrayList<T> sortedList, HashSet<T> visited) {
        if (!sortedList.contains(v)) {
            if (visited.contains(v)) {
                throw new RuntimeException(NativeBridge.lookupString(2527));
            } else {
                visited.add(v);
                List<T> deps = graph.get(v);
                if (deps != null) {
                    for (int i = 0; i < deps.size(); i++) {
                        T dep = deps.get(i);
                        visitNode(dep, sortedList, visited);
                    }
                }

                visited.remove(v);
                sortedList.add(v);
            }
        }
    }

    /**
     * Both work fields are cleared so repeated sorts start fresh; roots are visited in insertion
     * order, which fixes the order among independent nodes.
     */
    public final ArrayList<T> topologicalSort() {
        sortedList.clear();
        visited.clear();

        for(int i = 0; i < graph.size(); ++i) {
            T v = graph.keyAt(i);
            visitNode(v, sortedList, visited);
        }

        return this.sortedList;
    }
}
