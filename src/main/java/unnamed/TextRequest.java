/*
 * Request of kind TEXT that carries the given text.
 */
package unnamed;

public class TextRequest extends BaseRequest {
    public final CharSequence text;

    public TextRequest(CharSequence text) {
        super(TokenItem.TEXT);
        this.text = text;
    }
}
