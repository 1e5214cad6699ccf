package unnamed;

/**
 * Pools of reusable objects.
 */
public final class ObjectPools {
    private ObjectPools() {
    }

    public interface Pool<T> {
    }

    /** A thread-safe pool holding at most a given number of instances. */
    public static class SynchronizedPool<T> implements Pool<T> {
        private final Object[] pool;

        public SynchronizedPool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }
    }
}
