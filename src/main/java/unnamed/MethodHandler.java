package unnamed;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

import java.nio.charset.Charset;
import java.util.List;

/**
 * One authentication method: computes the method's secret for a request and hands it to the controller.
 */
public abstract class MethodHandler {
    public final TokenItem type;

    protected MethodHandler(TokenItem type) {
        this.type = type;
    }

    /** True if the method can be used on this device now. */
    public abstract boolean isAvailable();

    /** Drops an operation of this method still waiting for the user; most methods never wait. */
    public void reset() {
    }

    public abstract void processActivation(BaseRequest request, ResultCallback<ExtendedAttributes> callback)
            throws ErrorCodeException;

    public abstract void processAuthentication(BaseRequest request, ResultCallback<ListAttributes> callback)
            throws ErrorCodeException;

    /** Adds this method (or changes its secret), proving the current one with {@code current}, a PIN. */
    public abstract void processChange(BaseRequest current, BaseRequest next, ResultCallback<ListAttributes> callback)
            throws ErrorCodeException;

    public abstract void processUpdate(BaseRequest request, ResultCallback<MapAttributes> callback)
            throws ErrorCodeException;

    /** The secret of a PIN request. */
    protected static byte[] pinSecret(BaseRequest request) {
        return ((TextRequest) request).text.toString().getBytes(Charset.forName("UTF-8"));
    }

    /** Takes the method off the account's list of activated methods. */
    protected static void removeFromTokenList(StorageOwner owner, TokenItem type) {
        if (TokenListStore.containsToken(type.toString(), owner)) {
            List<TokenItem> tokens = TokenListStore.getTokens(owner);
            tokens.remove(type);
            TokenListStore.saveTokens(tokens, owner);
        }
    }
}
