/*
 * Wraps the given string in a KeyedValue and returns it as Keyed.
 */
package unnamed;

public final class KeyedFactory {
    public static Keyed create(String pValue) {
        return new KeyedValue(pValue);
    }
}
