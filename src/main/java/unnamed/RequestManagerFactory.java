package unnamed;

import android.content.Context;

/**
 * Builds the controller's request manager: the server client, registered before the sessions that use it,
 * and the two session channels.
 */
public final class RequestManagerFactory {
    private RequestManagerFactory() {
    }

    public static RequestManager create(Context context, EventDispatcher dispatcher, SecretSender settings,
            ServerUrlProvider urls) throws Exception {
        ServiceLocator.init(context);
        RequestManager manager = new RequestManager();
        manager.dispatcher = dispatcher;
        manager.client = new ApiClient(context, urls);
        ServiceLocator.setAuthenticationService(manager.client);
        manager.authChannel = new PairedSecureSession(dispatcher);
        manager.activationChannel = new KeyExchangeSession(dispatcher);
        return manager;
    }
}
