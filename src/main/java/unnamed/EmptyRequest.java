/*
 * Request of the DEFAULT TokenItem kind that carries no extra data.
 */
package unnamed;

public final class EmptyRequest extends BaseRequest {
    public EmptyRequest() {
        super(TokenItem.DEFAULT);
    }
}
