/*
 * Base for requests that carry a fixed TokenItem kind, set when constructed.
 */
package unnamed;

public abstract class BaseRequest {
    protected TokenItem type;

    protected BaseRequest(TokenItem pType) {
        this.type = pType;
    }

    public final TokenItem getType() {
        return type;
    }
}
