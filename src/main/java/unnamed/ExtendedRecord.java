/*
 * Serializable Message subtype that adds nothing; BaseMessage and DetailedMessage build on it.
 */
package unnamed;

import java.io.Serializable;

public class ExtendedRecord extends Message implements Serializable {
}
