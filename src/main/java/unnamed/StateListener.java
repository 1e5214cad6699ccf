/*
 * Listener for state changes given as an int and an enabled flag. The nested StateFlags holds the
 * single default state value 1.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(int state, boolean enabled);

    final class StateFlags {
        public static final int DEFAULT_VALUE;
        private static final int[] VALUES;

        static {
            DEFAULT_VALUE = 1;
            VALUES = new int[]{DEFAULT_VALUE};
        }

        protected StateFlags() {
        }
    }
}
