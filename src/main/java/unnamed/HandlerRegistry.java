package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The method handlers, one per TokenItem in its order.
 */
public final class HandlerRegistry {
    public List<MethodHandler> handlers;

    public MethodHandler get(TokenItem type) {
        return handlers.get(type.ordinal());
    }

    public MethodHandler forRequest(BaseRequest request) {
        return get(request.getType());
    }

    /** The methods this client implements. */
    public List<TokenItem> filterSupported(List<TokenItem> types) {
        List<TokenItem> supported = new ArrayList<TokenItem>();
        for (TokenItem type : types) {
            if (!(get(type) instanceof InactiveHandler)) {
                supported.add(type);
            }
        }
        return supported;
    }

    /** The local keys of a method, or null if the method keeps none. */
    public Handle getHandle(TokenItem type) {
        MethodHandler handler = get(type);
        return handler instanceof Handle ? (Handle) handler : null;
    }
}
