/*
 * Serializable BaseAttributes subtype that declares no members of its own.
 */
package unnamed;

import java.io.Serializable;

public final class MapAttributes extends BaseAttributes implements Serializable {
}
