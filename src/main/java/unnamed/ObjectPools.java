package unnamed;

/**
 * Pools of reusable objects.
 */
public final class ObjectPools {
    private ObjectPools() {
    }

    public interface Pool<T> {
        /** An instance from the pool, or null if it is empty. */
        T acquire();

        /** Puts an instance back; false if the pool is full. */
        boolean release(T instance);
    }

    /** A thread-safe pool holding at most a given number of instances. */
    public static class SynchronizedPool<T> implements Pool<T> {
        private final Object[] pool;
        private int size;

        public SynchronizedPool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size > 0) {
                final int last = size - 1;
                T instance = (T) pool[last];
                pool[last] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public synchronized boolean release(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (size < pool.length) {
                pool[size++] = instance;
                return true;
            }
            return false;
        }
    }
}
