/*
 * Value that reports whether it is numeric, empty or boolean, and gives its string form.
 */
package unnamed;

public interface Keyed {
    boolean isNumeric();

    boolean isEmptyValue();

    boolean isBoolean();

    String getStringValue();
}
