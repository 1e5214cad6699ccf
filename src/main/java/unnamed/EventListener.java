package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

/**
 * The controller's jobs and settings offered to the app.
 */
public interface EventListener {
    boolean isInitialized();

    void setTrustedKeys(String[] keys) throws RequestException;

    void setPublicKey(String keyData);

    void enrollDevice(String clientData, ResultCallback<BaseMessage> callback);

    void verifyAsync(String clientData, ResultCallback<TypedMessage> callback);

    void mergeRecords(BaseRequest current, BaseRequest next, ResultCallback<ListAttributes> callback);

    void fetchStatus(boolean localOnly, ResultCallback<DeactivationResult> callback);

    void processRequest(BaseRequest request, ResultCallback<ExtendedAttributes> callback);

    void startFetch(ResultCallback<CancelSessionResult> callback);

    void handleRecord(BaseRequest request, ResultCallback<ListAttributes> callback);

    void handleResult(BaseRequest request, ResultCallback<MapAttributes> callback);

    void startVerify(CharSequence activationCode, ResultCallback<DetailedMessage> callback);

    void requestUpdate(String clientData, ResultCallback<SimpleMessage> callback);

    void setAppId(String pushSessionId);

    void setAccountName(CharSequence name) throws PersistentStorageException;

    void startInit(ResultCallback<ExtendedMessage> callback);

    void setBufferSize(int signingKeySize);

    void setLabel(CharSequence apiKey);

    void setTimeout(int timeoutMillis);

    void setUser(String apnToken);

    void setDebug(boolean clientOnly);

    void setInput(CharSequence serverUrl);

    void setReady(boolean signingEnabled);
}
