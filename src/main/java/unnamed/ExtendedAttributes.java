/*
 * Serializable BaseAttributes subtype that declares no members of its own.
 */
package unnamed;

import java.io.Serializable;

public final class ExtendedAttributes extends BaseAttributes implements Serializable {
}
