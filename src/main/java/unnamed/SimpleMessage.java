/*
 * BaseMessage subtype that adds nothing and uses BaseMessage's toString unchanged.
 */
package unnamed;

import java.io.Serializable;

public final class SimpleMessage extends BaseMessage implements Serializable {
}
